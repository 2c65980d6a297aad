/*
 * Value wrapper whose equality, hash and text form all come from the single wrapped object.
 */
package unnamed;

public final class Identifier {
   public final Object value;

   @Override
   public final boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof Identifier)) {
         return false;
      } else {
         Identifier other = (Identifier)obj;
         // Delegates to the wrapped value's equals; a null value makes this throw.
         return this.value.equals(other.value);
      }
   }

   @Override
   public final int hashCode() {
      // XOR with a constant keeps equal values hashing equally; for example, a value hashing to 0
      // gives 1000003.
      return this.value.hashCode() ^ 1000003;
   }

   @Override
   public final String toString() {
      String text = String.valueOf(this.value);
      StringBuilder builder = new StringBuilder();
      builder.append("Identifier{value=");
      builder.append(text);
      builder.append("}");
      return builder.toString();
   }

   public Identifier(Object value) {
      this.value = value;
   }
}
