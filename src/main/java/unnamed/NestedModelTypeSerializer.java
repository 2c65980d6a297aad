/*
 * Registers one EncoderConfigs entry during class initialization, which runs no later than the
 * first read of INSTANCE. The entry nests MessageType3 three levels deep around an IntCodec, one
 * level more than the two-level serializers.
 */
package unnamed;

public final class NestedModelTypeSerializer implements ObjectAdapter2 {
    public static final NestedModelTypeSerializer INSTANCE = new NestedModelTypeSerializer();

    static {
        Class<MessageType3> innerType = MessageType3.class;
        Class<MessageType3> middleType = MessageType3.class;
        Class<MessageType3> outerType = MessageType3.class;
        // Innermost first: IntCodec(1) under MessageType3 is wrapped with 2, then 3, then 4, with
        // a MessageType3 key added at each level before the final registration.
        EncoderConfigs.register(EncoderConfigs.singleEntry(MessageType3.class, EncoderConfigs.nested(
                EncoderConfigs.singleEntry(outerType, EncoderConfigs.nested(
                        EncoderConfigs.singleEntry(middleType, EncoderConfigs.nested(
                                EncoderConfigs.singleEntry(innerType, new IntCodec(1)), 2)),
                        3)),
                4)));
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
