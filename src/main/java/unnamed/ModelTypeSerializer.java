/*
 * Registers one EncoderConfigs entry when the class is first initialized, for example when
 * INSTANCE is first read. It maps MessageType3 onto two nested layers of itself, ending in an
 * IntCodec.
 */
package unnamed;

public final class ModelTypeSerializer implements ObjectAdapter2 {
    public static final ModelTypeSerializer INSTANCE = new ModelTypeSerializer();

    static {
        Class<MessageType3> innerType = MessageType3.class;
        Class<MessageType3> middleType = MessageType3.class;
        // Innermost first: IntCodec(1) keyed by MessageType3, nested with 2, keyed again and
        // nested with 3, and the result is registered under MessageType3.
        EncoderConfigs.register(EncoderConfigs.singleEntry(MessageType3.class, EncoderConfigs.nested(
                EncoderConfigs.singleEntry(middleType, EncoderConfigs.nested(EncoderConfigs.singleEntry(innerType, new IntCodec(1)), 2)),
                3)));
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
