/*
 * Registers a seven-level nested configuration for ModelMarker when the class initializes, and
 * exposes one shared adapter instance. The static block runs once, right after INSTANCE is built,
 * the first time the class is used. accept writes nothing. A null object ends in a
 * NullPointerException from throw null once the writer has been cast to Message2. Any other object
 * ends in a ClassCastException.
 */
package unnamed;

public final class ModelMarkerNestedSchemaFirst implements ObjectAdapter2 {

    /**
     * Created before the static block runs, because static initializers execute in the order they
     * appear.
     */
    public static final ModelMarkerNestedSchemaFirst INSTANCE = new ModelMarkerNestedSchemaFirst();

    static {
        // Read this from the inside out. ParamCodec(1) sits in a single-entry map keyed by
        // ModelMarker.class. Each of the six nestedEp calls wraps the map below it with the next
        // number, 2 up to 7, and a new singleEpMap for ModelMarker.class wraps that, so seven maps
        // are built. Only the outermost map is passed to register, once.
        EncoderConfigs.register(
                CommonUtils.singleEpMap(
                        ModelMarker.class,
                        EncoderConfigs.nestedEp(
                                CommonUtils.singleEpMap(
                                        ModelMarker.class,
                                        EncoderConfigs.nestedEp(
                                                CommonUtils.singleEpMap(
                                                        ModelMarker.class,
                                                        EncoderConfigs.nestedEp(
                                                                CommonUtils.singleEpMap(
                                                                        ModelMarker.class,
                                                                        EncoderConfigs.nestedEp(
                                                                                CommonUtils.singleEpMap(
                                                                                        ModelMarker.class,
                                                                                        EncoderConfigs.nestedEp(
                                                                                                CommonUtils.singleEpMap(
                                                                                                        ModelMarker.class,
                                                                                                        EncoderConfigs.nestedEp(
                                                                                                                CommonUtils.singleEpMap(
                                                                                                                        ModelMarker.class,
                                                                                                                        new ParamCodec(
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
            // A writer that is not a Message2 fails this cast with ClassCastException, so the
            // NullPointerException below is reached only with a Message2 writer.
            Message2 message = (Message2) writer;
            throw null;
        }
        // Every non-null object lands here, whatever its type, so accept has no path that returns
        // normally.
        throw new ClassCastException();
    }
}
