/*
 * Singleton adapter whose adapt call always throws. Its static initializer registers an encoder
 * configuration for MessageType3 once, when the class is first loaded.
 */
package unnamed;

public final class MessageTypeRegistrar implements ObjectAdapter2 {
    public static final MessageTypeRegistrar INSTANCE = new MessageTypeRegistrar();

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
        // The configuration is built from the inside out: an IntCodec(1) map for MessageType3,
        // tagged 2, wrapped in another map, tagged 3, wrapped once more and then registered.
        EncoderConfigs.register(EncoderConfigs.buildMessageMap(MessageType3.class, EncoderConfigs.withTag(EncoderConfigs.buildMessageMap(MessageType3.class, EncoderConfigs.withTag(EncoderConfigs.buildMessageMap(MessageType3.class, new IntCodec(1)), 2)), 3)));
    }
}
