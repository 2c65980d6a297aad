/*
 * A singleton validator whose static block, run once when the class loads, registers with
 * EncoderConfigs a map built by CommonUtils.singleIpMap, keyed by FieldKey.class and holding
 * MapEntryConfig(1).
 */
package unnamed;

public final class EmptyMessageValidator implements MessageValidator {
    public static final EmptyMessageValidator instance = new EmptyMessageValidator();

    static {
        Class<FieldKey> cls = FieldKey.class;
        EncoderConfigs.register(CommonUtils.singleIpMap(cls, new MapEntryConfig(1)));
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
