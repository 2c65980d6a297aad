/*
 * Registers, once when the class loads, an encoder configuration for ApiRequest built from three
 * nested maps: the innermost binds an int field converter with argument 1, and the outer levels
 * wrap it as request steps 2 and then 3. INSTANCE is the validator, and validate always throws:
 * NullPointerException for a null payload, ClassCastException otherwise.
 */
package unnamed;

/**
 * Registers the nested encoder configuration for {@link ApiRequest} when loaded.
 **/
public final class ApiRequestRegistrar implements MessageValidator {
        public static final ApiRequestRegistrar INSTANCE = new ApiRequestRegistrar();

        @Override
        public final void validate(final Object payload, final Object msg) {
            if (payload == null) {
                // The cast still checks msg, so a non-null msg that is not a FieldSink throws
                // ClassCastException before the NullPointerException is reached.
                FieldSink sink = (FieldSink) msg;
                throw new NullPointerException();
            }
            throw new ClassCastException();
        }

        static {
            EncoderConfigs.register(
            EncoderConfigs.createMap(
        ApiRequest.class,
                EncoderConfigs.wrapRequestStep(
            EncoderConfigs.createMap(
                ApiRequest.class,
                EncoderConfigs.wrapRequestStep(
                    EncoderConfigs.createMap(
                        ApiRequest.class,
                        new IntFieldConverter(1)
                    ),2)
                ),3)
                    )
            );
        }
    }
