/*
 * On class load registers a one-entry map from ModelMarker to ParamCodec(1); adapt throws on every
 * input, with ClassCastException for non-null values.
 */
package unnamed;

public final class SerializerInstanceTwo implements ObjectAdapter2 {
    public static final SerializerInstanceTwo INSTANCE = new SerializerInstanceTwo();

    static {
        EncoderConfigs.register(
                CommonUtils.singleEntryMap(ModelMarker.class, new ParamCodec(1)));

    }


    @Override
    public final void adapt(Object value, Object target) {
        if (value == null) {
            CastTarget castTarget = (CastTarget) target;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
