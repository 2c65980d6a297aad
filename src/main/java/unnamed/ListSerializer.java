package unnamed;

public final class ListSerializer implements ObjectAdapter2 {

    public static final ListSerializer INSTANCE = new ListSerializer();

    static {
        Class<ModelMarker> innerType = ModelMarker.class;
        EncoderConfigs.register(CommonUtils.singleEpMap(
                ModelMarker.class,
                EncoderConfigs.nestedList(CommonUtils.singleEpMap(innerType, new ParamCodec(1)), 2)
        ));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Never succeeds: a null value fails after the cast, any other value with ClassCastException.
        if (obj == null) {
            CastTarget target2 = (CastTarget) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
