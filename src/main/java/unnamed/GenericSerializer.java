package unnamed;

public final class GenericSerializer implements ObjectAdapter2 {
    public static final GenericSerializer INSTANCE = new GenericSerializer();

    static {
        EncoderConfigs.register(CommonUtils.singleEpMap(
                ModelMarker.class,
                new ParamCodec(1)
        ));
    }

    @Override
    public final void accept(final Object obj, final Object args) {
        // Never succeeds: a null value fails after the cast, any other value with ClassCastException.
        if (obj == null) {
            CastTarget target2 = (CastTarget) args;
            throw null;
        }
        throw new ClassCastException();
    }
}
