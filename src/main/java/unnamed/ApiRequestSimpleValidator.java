/*
 * Singleton validator that registers one ApiRequest encoder configuration, built around
 * IntConverter(1), when its class loads.
 */
package unnamed;

public final class ApiRequestSimpleValidator implements MessageValidator {
    public static final ApiRequestSimpleValidator INSTANCE = new ApiRequestSimpleValidator();

    static {
        EncoderConfigs.register(EncoderConfigs.annotateRequest(ApiRequest.class, new IntConverter(1)));
    }

    @Override // unnamed.MessageValidator
    public final void validate(Object obj, Object obj2) {
        // A null first argument is cast as Message2 and then throws NullPointerException; any
        // other first argument throws ClassCastException.
        if (obj == null) {
            Message2 message2 = (Message2) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
