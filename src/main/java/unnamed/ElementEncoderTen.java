/*
 * Registers an encoder for MessageType3. When the class loads, its static block builds a chained
 * field configuration using tags 1 through 11, and its encode method never completes normally.
 */
package unnamed;

public final class ElementEncoderTen implements MessageValidator {
   public static final ElementEncoderTen INSTANCE = new ElementEncoderTen();

   static {
      // The innermost call binds MessageType3 through IntCodec(1). Each enclosing withTag and
      // bindField pair wraps the previous configuration with the next tag, from 2 up to 11, before
      // build runs on the outermost one.
      EncoderConfigs.build(EncoderConfigs.bindField(MessageType3.class,
            EncoderConfigs.withTag(EncoderConfigs.bindField(MessageType3.class,
            EncoderConfigs.withTag(EncoderConfigs.bindField(MessageType3.class,
            EncoderConfigs.withTag(EncoderConfigs.bindField(MessageType3.class,
            EncoderConfigs.withTag(EncoderConfigs.bindField(MessageType3.class,
            EncoderConfigs.withTag(EncoderConfigs.bindField(MessageType3.class,
            EncoderConfigs.withTag(EncoderConfigs.bindField(MessageType3.class,
            EncoderConfigs.withTag(EncoderConfigs.bindField(MessageType3.class,
            EncoderConfigs.withTag(EncoderConfigs.bindField(MessageType3.class,
            EncoderConfigs.withTag(EncoderConfigs.bindField(MessageType3.class,
            EncoderConfigs.withTag(EncoderConfigs.bindField(MessageType3.class, new IntCodec(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // The encoded type has no instances: null fails with a NullPointerException, anything else with a ClassCastException
      if (value == null) {
         // The cast runs before the throw, so a context that is not a Message2 raises
         // ClassCastException instead of NullPointerException.
         Message2 message = (Message2)context;
         throw null;
      }
      throw new ClassCastException();
   }
}
