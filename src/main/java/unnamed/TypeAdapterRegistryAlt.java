/*
 * Singleton adapter. Class initialization registers a nested ModelMarker encoder chain, and
 * bindAdapter never completes normally.
 */
package unnamed;

public final class TypeAdapterRegistryAlt implements ObjectAdapter2 {
    public static final TypeAdapterRegistryAlt INSTANCE;
    static {
        INSTANCE = new TypeAdapterRegistryAlt();

        Class<ModelMarker> first = ModelMarker.class;
        Class<ModelMarker> second = ModelMarker.class;
        Class<ModelMarker> third = ModelMarker.class;
        Class<ModelMarker> fourth = ModelMarker.class;
        // The chain is built inside out. ParamCodec(1) is wrapped with ModelMarker and tagged 2,
        // then wrapped and tagged 3, 4 and 5, and wrapped once more before registration: five
        // wraps and four tags in all. Every class variable here refers to ModelMarker.
        EncoderConfigs.register(CommonUtils.wrapModel(ModelMarker.class,
                EncoderConfigs.tagModel(CommonUtils.wrapModel(fourth,
                        EncoderConfigs.tagModel(CommonUtils.wrapModel(third,
                                EncoderConfigs.tagModel(CommonUtils.wrapModel(second,
                                        EncoderConfigs.tagModel(CommonUtils.wrapModel(first, new ParamCodec(1)), 2)),
                                3)),
                        4)),
                5)));
    }

    @Override
    public final void bindAdapter(Object adapter, Object dest) {
        CastTarget target;
        // A null source still checks the target type before failing; any other source is rejected.
        if (adapter == null) {
            target = (CastTarget) dest;
            // throw null raises a NullPointerException once the cast has succeeded.
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
