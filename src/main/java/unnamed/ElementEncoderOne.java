package unnamed;

public final class ElementEncoderOne implements MessageValidator {
   public static final ElementEncoderOne INSTANCE = new ElementEncoderOne();

   static {
      // Read the nesting from the inside: the innermost binding holds IntCodec(1), then withTag
      // adds 2, then 3.
      EncoderConfigs.build(EncoderConfigs.bindField(MessageType3.class, EncoderConfigs.withTag(EncoderConfigs.bindField(MessageType3.class, EncoderConfigs.withTag(EncoderConfigs.bindField(MessageType3.class, new IntCodec(1)), 2)), 3)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // The encoded type has no instances: null fails with a NullPointerException, anything else with a ClassCastException
      if (value == null) {
         // The cast runs first, so a context that is not a Message2 gives ClassCastException
         // instead.
         Message2 message = (Message2)context;
         throw null;
      }
      throw new ClassCastException();
   }
}
