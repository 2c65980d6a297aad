/*
 * Singleton validator for MessageType3. Class initialization runs once and registers a field setup
 * that nests IntCodec(1) under field indices 2, 3 and 4, innermost first. Every path through apply
 * ends in an exception.
 */
package unnamed;

public final class ClassCheckAdapterB implements MessageValidator {

    public static final ClassCheckAdapterB INSTANCE = new ClassCheckAdapterB();

    static {
        Class<MessageType3> innerClass = MessageType3.class;
        Class<MessageType3> secondClass = MessageType3.class;
        Class<MessageType3> thirdClass = MessageType3.class;
        EncoderConfigs.register(EncoderConfigs.annotateField(MessageType3.class, EncoderConfigs.withFieldIndex(EncoderConfigs.annotateField(thirdClass, EncoderConfigs.withFieldIndex(EncoderConfigs.annotateField(secondClass, EncoderConfigs.withFieldIndex(EncoderConfigs.annotateField(innerClass, new IntCodec(1)), 2)), 3)), 4)));
    }

    @Override
    public final void apply(Object value, Object context) {
        // A null value casts context to Message2 and then throws NullPointerException. Any
        // non-null value goes straight to ClassCastException.
        if (value == null) {
            Message2 message = (Message2) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
