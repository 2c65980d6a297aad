/*
 * Singleton validator that registers a deeply nested MessageType3 encoder configuration when its
 * class loads; validate never returns normally.
 */
package unnamed;

public final class MessageTypeValidator implements MessageValidator {
    public static final MessageTypeValidator INSTANCE = new MessageTypeValidator();

    static {
        // Built from the inside out: IntCodec(1) is annotated for MessageType3, then tagged and
        // annotated again three times, with tags 2, 3 and 4.
        EncoderConfigs.register(EncoderConfigs.annotate(MessageType3.class, EncoderConfigs.withTag(EncoderConfigs.annotate(MessageType3.class, EncoderConfigs.withTag(EncoderConfigs.annotate(MessageType3.class, EncoderConfigs.withTag(EncoderConfigs.annotate(MessageType3.class, new IntCodec(1)), 2)), 3)), 4)));
    }

    @Override // unnamed.MessageValidator
    public final void validate(Object obj, Object obj2) {
        // A null first argument is cast as Message2 and then throws NullPointerException; anything
        // else throws ClassCastException.
        if (obj == null) {
            Message2 message2 = (Message2) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
