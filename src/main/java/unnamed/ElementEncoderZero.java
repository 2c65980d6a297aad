package unnamed;

public final class ElementEncoderZero implements MessageValidator {
   public static final ElementEncoderZero INSTANCE = new ElementEncoderZero();

   static {
      // A single binding with IntCodec(1) and no further tags.
      EncoderConfigs.build(EncoderConfigs.bindField(MessageType3.class, new IntCodec(1)));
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
