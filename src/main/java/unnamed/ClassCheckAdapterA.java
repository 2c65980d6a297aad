/*
 * Singleton validator. Its class initialization runs once, on first use such as reading INSTANCE,
 * and registers an ApiRequest encoder setup that nests IntConverter(1) under index 2, then index
 * 3. apply never returns normally.
 */
package unnamed;

public final class ClassCheckAdapterA implements MessageValidator {

    public static final ClassCheckAdapterA INSTANCE = new ClassCheckAdapterA();

    static {
        Class<ApiRequest> innerClass = ApiRequest.class;
        Class<ApiRequest> middleClass = ApiRequest.class;
        EncoderConfigs.register(EncoderConfigs.annotate(ApiRequest.class, EncoderConfigs.withIndex(EncoderConfigs.annotate(middleClass, EncoderConfigs.withIndex(EncoderConfigs.annotate(innerClass, new IntConverter(1)), 2)), 3)));
    }

    @Override
    public final void apply(Object value, Object context) {
        if (value == null) {
            Message2 message = (Message2) context;
            // With a null value, the cast above raises ClassCastException unless context is a
            // Message2; if it is, throw null raises NullPointerException.
            throw null;
        }
        throw new ClassCastException();
    }

}
