/*
 * During class initialization, registers with EncoderConfigs a MessageType3 configuration that
 * wraps IntCodec(1), indexes it at 2 and wraps it again. INSTANCE is the shared MessageValidator.
 */
package unnamed;

public final class ReflectionRegistrar1 implements MessageValidator {
    /**
     * Accessing INSTANCE initializes the class, which runs the registration once.
     */
    public static final ReflectionRegistrar1 INSTANCE = new ReflectionRegistrar1();

    static {
        EncoderConfigs.register(EncoderConfigs.wrapMessage(MessageType3.class,
                EncoderConfigs.indexMessage(EncoderConfigs.wrapMessage(MessageType3.class, new IntCodec(1)), 2)));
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
