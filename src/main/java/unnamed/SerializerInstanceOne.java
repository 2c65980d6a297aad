/*
 * Holds a shared instance and, when the class loads, registers a configuration for ApiRequest
 * built from addField and withTag calls nested around IntConverter(1), with 2 and 3 as the withTag
 * arguments. adapt never returns: a null source throws after casting the target to CastTarget, and
 * any other source throws ClassCastException.
 */
package unnamed;

public final class SerializerInstanceOne implements ObjectAdapter2 {

    public static final SerializerInstanceOne INSTANCE = new SerializerInstanceOne();


    static {
        EncoderConfigs.register(
                EncoderConfigs.addField(ApiRequest.class,
                        EncoderConfigs.withTag(
                                EncoderConfigs.addField(ApiRequest.class,
                                        EncoderConfigs.withTag(
                                                EncoderConfigs.addField(ApiRequest.class,
                                                        new IntConverter(1)),
                                                2)),
                                3)));
    }



    @Override
    public final void adapt(Object s, Object t) {
        if (s == null) {
            CastTarget castTarget = (CastTarget) t;
            throw null;
        } else {
            throw new ClassCastException();
        }


    }
}
