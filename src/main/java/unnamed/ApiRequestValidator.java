/*
 * Singleton validator that registers a nested ApiRequest encoder configuration when its class
 * loads; validate never returns normally.
 */
package unnamed;

public final class ApiRequestValidator implements MessageValidator {
    public static final ApiRequestValidator INSTANCE = new ApiRequestValidator();

    static {
        // Built from the inside out: IntConverter(1) is annotated for ApiRequest, tagged 2 by
        // withRequestTag, then annotated again before being registered.
        EncoderConfigs.register(EncoderConfigs.annotateRequest(ApiRequest.class, EncoderConfigs.withRequestTag(EncoderConfigs.annotateRequest(ApiRequest.class, new IntConverter(1)), 2)));
    }

    @Override // unnamed.MessageValidator
    public final void validate(Object obj, Object obj2) {
        if (obj == null) {
            Message2 message2 = (Message2) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
