/*
 * Registers a three-level nested encoder configuration for ApiRequest once, at class
 * initialization. accept writes nothing and ends in an exception on every call.
 */
package unnamed;

public final class ApiRequestNestedSchemaSecond implements ObjectAdapter2 {

    public static final ApiRequestNestedSchemaSecond INSTANCE = new ApiRequestNestedSchemaSecond();

    static {
        // The innermost field holds IntConverter(1). nestedIp wraps it with 2 and then with 3,
        // each time inside another field call for ApiRequest.class.
        EncoderConfigs.register(
                EncoderConfigs.field(
                        ApiRequest.class,
                        EncoderConfigs.nestedIp(
                                EncoderConfigs.field(
                                        ApiRequest.class,
                                        EncoderConfigs.nestedIp(
                                                EncoderConfigs.field(
                                                        ApiRequest.class,
                                                        new IntConverter(
                                                                1
                                                        )
                                                ),
                                                2
                                        )
                                ),
                                3
                        )
                )
        );
    }

    @Override
    public final void accept(Object obj, Object writer) {
        // For a null object the writer is cast, then throw null is raised as a
        // NullPointerException.
        if (obj == null) {
            Message2 message = (Message2) writer;
            throw null;
        }
        throw new ClassCastException();
    }
}
