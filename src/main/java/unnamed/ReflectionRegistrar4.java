/*
 * During class initialization, registers with EncoderConfigs a single MessageType3 wrapping of
 * IntCodec(1), with no indexing. INSTANCE is the shared MessageValidator.
 */
package unnamed;

public final class ReflectionRegistrar4 implements MessageValidator {
    /**
     * Accessing INSTANCE runs the registration once.
     */
    public static final ReflectionRegistrar4 INSTANCE = new ReflectionRegistrar4();

    static {
        EncoderConfigs.register(EncoderConfigs.wrapMessage(MessageType3.class, new IntCodec(1)));
    }

    @Override
    public final void accept(Object object1, Object object2) {
        Message2 arg1;
        if (object1 == null) {
            arg1 = (Message2) object2;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
