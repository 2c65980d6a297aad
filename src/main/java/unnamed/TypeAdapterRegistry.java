/*
 * Singleton adapter. Class initialization registers a nested FieldMarker encoder chain, and
 * bindAdapter never completes normally.
 */
package unnamed;

public final class TypeAdapterRegistry implements ObjectAdapter2 {
    public static final TypeAdapterRegistry INSTANCE;
    static {
        INSTANCE = new TypeAdapterRegistry();
        Class<FieldMarker> first = FieldMarker.class;
        Class<FieldMarker> second = FieldMarker.class;
        Class<FieldMarker> third = FieldMarker.class;
        Class<FieldMarker> fourth = FieldMarker.class;
        // The chain is built inside out. FieldCodec(1) is wrapped with FieldMarker and tagged 2,
        // then wrapped and tagged 3, 4 and 5, and wrapped once more before registration: five
        // wraps and four tags in all. Every class variable here refers to FieldMarker.
        EncoderConfigs.register(CommonUtils.wrapField(FieldMarker.class,
                EncoderConfigs.tagField(CommonUtils.wrapField(fourth,
                        EncoderConfigs.tagField(CommonUtils.wrapField(third,
                                EncoderConfigs.tagField(CommonUtils.wrapField(second,
                                        EncoderConfigs.tagField(CommonUtils.wrapField(first, new FieldCodec(1)),
                                        2)),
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
