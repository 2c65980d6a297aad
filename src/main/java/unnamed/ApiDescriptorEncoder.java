/*
 * Encodes an ApiPayload by writing its request into the given Message2 under one field descriptor
 * named "api", whose properties are built once when the class loads.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class ApiDescriptorEncoder implements MessageValidator {
   public static final ApiDescriptorEncoder INSTANCE = new ApiDescriptorEncoder();
   public static final FieldDescriptor2 apiDescriptor;

   static {
      HashMap properties = EncoderConfigs.mapOf(ProtobufTag.class, new IntConverter(1));
      apiDescriptor = new FieldDescriptor2("api", MapUtils.immutableCopy(properties));
   }

   @Override
   public final void encode(Object value, Object context) throws IOException {
      // A value that is not an ApiPayload fails here with ClassCastException, and a non-Message2
      // context fails on the next line.
      ApiPayload payload = (ApiPayload)value;
      ((Message2)context).add(apiDescriptor, payload.request);
   }
}
