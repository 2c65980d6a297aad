/*
 * A singleton validator whose static block registers with EncoderConfigs a FieldKey-keyed map. Its
 * value is EncoderConfigs.wrap, with 2, of an inner FieldKey-keyed map holding MapEntryConfig(1).
 */
package unnamed;

public final class SingleMessageValidator implements MessageValidator {
    public static final SingleMessageValidator instance = new SingleMessageValidator();

    static {
        Class<FieldKey> cls = FieldKey.class;
        EncoderConfigs.register(CommonUtils.singleIpMap(FieldKey.class, EncoderConfigs.wrap(CommonUtils.singleIpMap(cls, new MapEntryConfig(1)), 2)));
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
