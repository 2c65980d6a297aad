/*
 * Registers, once when the class loads, an encoder configuration for SchemaMessage nested four
 * deep. The innermost single-entry map binds an int converter with argument 1, and each outer
 * level wraps the one inside it as step 2, 3 and then 4. INSTANCE is the validator, and validate
 * always throws: NullPointerException for a null payload, ClassCastException otherwise.
 */
package unnamed;

/**
 * Registers the four-level nested encoder configuration for {@link SchemaMessage} when loaded.
 **/
public final class NestedSchemaMessageRegistrar implements MessageValidator {
        public static final NestedSchemaMessageRegistrar INSTANCE = new NestedSchemaMessageRegistrar();

        @Override
        public final void validate(final Object payload, final Object msg) {
            if (payload == null) {
                // A non-null msg that is not a FieldSink fails this cast with ClassCastException
                // before the NullPointerException.
                FieldSink sink = (FieldSink) msg;
                throw new NullPointerException();
            }
            throw new ClassCastException();
        }

        static {
            EncoderConfigs.register(
            CommonUtils.singleIpMap(
        SchemaMessage.class,
                EncoderConfigs.wrapStep(
            CommonUtils.singleIpMap(
                SchemaMessage.class,
                EncoderConfigs.wrapStep(
                     CommonUtils.singleIpMap(
                    SchemaMessage.class,
                    EncoderConfigs.wrapStep(
                        CommonUtils.singleIpMap(
                            SchemaMessage.class,
                            new IntConverter(1)
                        ),2)
                    ),3)
                ),4)
                    )
            );
        }
    }
