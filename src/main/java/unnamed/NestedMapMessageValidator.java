/*
 * A singleton validator whose static block registers a five-level nest of FieldKey-keyed maps with
 * EncoderConfigs. The innermost map holds MapEntryConfig(1), and each outer map holds the inner
 * one passed through EncoderConfigs.wrap with 2, 3, 4 and 5, counting outward.
 */
package unnamed;

public final class NestedMapMessageValidator implements MessageValidator {
    public static final NestedMapMessageValidator instance = new NestedMapMessageValidator();

    static {
        Class<FieldKey> cls = FieldKey.class;
        Class<FieldKey> cls1 = FieldKey.class;
        Class<FieldKey> cls2 = FieldKey.class;
        Class<FieldKey> cls3 = FieldKey.class;
        // All four cls locals are FieldKey.class, so every level uses the same key.
        EncoderConfigs.register(CommonUtils.singleIpMap(FieldKey.class,
                EncoderConfigs.wrap(CommonUtils.singleIpMap(cls3, EncoderConfigs.wrap(CommonUtils.singleIpMap(cls2, EncoderConfigs.wrap(CommonUtils.singleIpMap(cls1, EncoderConfigs.wrap(CommonUtils.singleIpMap(cls, new MapEntryConfig(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void validate(Object obj, Object obj2) {
        if (obj == null) {
            Message2 message2 = (Message2) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
