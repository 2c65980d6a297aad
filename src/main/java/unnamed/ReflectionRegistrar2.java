/*
 * During class initialization, registers with EncoderConfigs a MessageType3 configuration built by
 * nesting: IntCodec(1) is wrapped and indexed at 2, then wrapped and indexed at 3, then at 4, and
 * then wrapped a final time. INSTANCE is the shared MessageValidator.
 */
package unnamed;

public final class ReflectionRegistrar2 implements MessageValidator {
    /**
     * Accessing INSTANCE initializes the class, which runs the registration once.
     */
    public static final ReflectionRegistrar2 INSTANCE = new ReflectionRegistrar2();

    static {
        EncoderConfigs.register(EncoderConfigs.wrapMessage(MessageType3.class,
                EncoderConfigs.indexMessage(EncoderConfigs.wrapMessage(MessageType3.class,
                        EncoderConfigs.indexMessage(EncoderConfigs.wrapMessage(MessageType3.class,
                                EncoderConfigs.indexMessage(EncoderConfigs.wrapMessage(MessageType3.class, new IntCodec(1)), 2)), 3)), 4)));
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
