package unnamed;

public final class ModelMarkerRegistrar implements ObjectAdapter2 {
    public static final ModelMarkerRegistrar INSTANCE = new ModelMarkerRegistrar();

    // Unsupported: a null source fails with a NullPointerException, any other with a ClassCastException.
    @Override // unnamed.ObjectAdapter2
    public final void adapt(Object obj, Object obj2) {
        if (obj == null) {
            CastTarget castTarget = (CastTarget) obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Runs once at class initialization, after INSTANCE is built. A ModelMarker map around
        // ParamCodec(1) is indexed with 2, wrapped in a second map, then registered.
        EncoderConfigs.register(CommonUtils.buildSingleMap(ModelMarker.class, EncoderConfigs.withIndex(CommonUtils.buildSingleMap(ModelMarker.class, new ParamCodec(1)), 2)));
    }
}
