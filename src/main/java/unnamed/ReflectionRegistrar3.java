/*
 * During class initialization, registers with EncoderConfigs an ApiRequest configuration that
 * wraps IntConverter(1) with wrapRequest, indexes it at 2 and wraps it again. INSTANCE is the
 * shared MessageValidator.
 */
package unnamed;

public final class ReflectionRegistrar3 implements MessageValidator {
    /**
     * Accessing INSTANCE initializes the class, which runs the registration once.
     */
    public static final ReflectionRegistrar3 INSTANCE = new ReflectionRegistrar3();

    static {
        EncoderConfigs.register(EncoderConfigs.wrapRequest(ApiRequest.class,
                EncoderConfigs.indexRequest(EncoderConfigs.wrapRequest(ApiRequest.class, new IntConverter(1)), 2)));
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
