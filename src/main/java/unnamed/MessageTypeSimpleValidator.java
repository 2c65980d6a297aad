/*
 * Singleton validator that registers a MessageType3 encoder configuration when its class loads;
 * validate never returns normally.
 */
package unnamed;

public final class MessageTypeSimpleValidator implements MessageValidator {
    public static final MessageTypeSimpleValidator INSTANCE = new MessageTypeSimpleValidator();

    static {
        // IntCodec(1) is annotated for MessageType3, tagged 2, then annotated again before
        // registration.
        EncoderConfigs.register(EncoderConfigs.annotate(MessageType3.class, EncoderConfigs.withTag(EncoderConfigs.annotate(MessageType3.class, new IntCodec(1)), 2)));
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
