/*
 * Metadata key for ASCII values that refuses names ending in "-bin" and converts values to and
 * from bytes through the marshaller given at construction.
 */
package unnamed;

public final class AsciiMetadataKey extends AbstractMetadataKey {
   public final so0 marshaller;

   public AsciiMetadataKey(String name, boolean flag, so0 marshaller) {
      super(marshaller, name, flag);
      // The suffix check runs after super, so a name like "trace-bin" reaches the base constructor
      // first and only then throws IllegalArgumentException.
      if (!name.endsWith("-bin")) {
         this.marshaller = marshaller;
      } else {
         throw new IllegalArgumentException(kT1.a("ASCII header is named %s.  Only binary headers may end with %s", name, "-bin"));
      }
   }

   @Override
   public final Object parseValue(byte[] bytes) {
      return this.marshaller.r(bytes);
   }

   @Override
   public final byte[] toAsciiBytes(Object value) {
      byte[] bytes = this.marshaller.d_3(value);
      Checks.checkNotNull(bytes, "null marshaller.toAsciiString()");
      return bytes;
   }
}
