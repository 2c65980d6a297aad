/*
 * Registers a seven-level nested encoder configuration for ApiRequest when the class initializes,
 * and exposes one shared adapter instance. The static block runs once, right after INSTANCE is
 * built, the first time the class is used. accept never writes to the writer. A null object ends
 * in a NullPointerException from throw null, after the writer has been cast to Message2. Any other
 * object ends in a ClassCastException.
 */
package unnamed;

public final class ApiRequestNestedSchemaFirst implements ObjectAdapter2 {

    /**
     * Single shared adapter. It is created before the static block below runs, because static
     * initializers execute in textual order.
     */
    public static final ApiRequestNestedSchemaFirst INSTANCE = new ApiRequestNestedSchemaFirst();

    static {
        // Read this from the inside out. The innermost field call pairs ApiRequest.class with
        // IntConverter(1). Each of the six nestedIp wrappers adds the next number, 2 up to 7, and
        // another field call for ApiRequest.class wraps it, giving seven field calls in all. Only
        // the outermost result is passed to register, once.
        EncoderConfigs.register(
                EncoderConfigs.field(
                        ApiRequest.class,
                        EncoderConfigs.nestedIp(
                                EncoderConfigs.field(
                                        ApiRequest.class,
                                        EncoderConfigs.nestedIp(
                                                EncoderConfigs.field(
                                                        ApiRequest.class,
                                                        EncoderConfigs.nestedIp(
                                                                EncoderConfigs.field(
                                                                        ApiRequest.class,
                                                                        EncoderConfigs.nestedIp(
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
                                                                                ),
                                                                                4
                                                                        )
                                                                ),
                                                                5
                                                        )
                                                ),
                                                6
                                        )
                                ),
                                7
                        )
                )
        );
    }

    @Override
    public final void accept(Object obj, Object writer) {
        if (obj == null) {
            // The cast runs first, so a writer that is not a Message2 turns a null object into a
            // ClassCastException here, not the NullPointerException below.
            Message2 message = (Message2) writer;
            throw null;
        }
        // Every non-null object reaches this line, so accept never returns normally.
        throw new ClassCastException();
    }
}
