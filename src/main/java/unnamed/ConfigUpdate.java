/*
 * Value object holding the set of keys that an update changed; its equality, hash and text form
 * all come from that set.
 */
package unnamed;

import java.util.HashSet;

public final class ConfigUpdate {
   public final HashSet updatedKeys;

   @Override
   public final boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof ConfigUpdate)) {
         return false;
      } else {
         ConfigUpdate other = (ConfigUpdate)obj;
         // Two updates are equal when their key sets hold equal elements, whatever set instance
         // holds them; a null set makes this throw.
         return this.updatedKeys.equals(other.updatedKeys);
      }
   }

   @Override
   public final int hashCode() {
      // XOR with a constant keeps the rule that equal sets give equal hashes; an empty set, whose
      // hash is 0, gives 1000003.
      return this.updatedKeys.hashCode() ^ 1000003;
   }

   @Override
   public final String toString() {
      // String.valueOf prints "null" for a missing set instead of throwing.
      String keys = String.valueOf(this.updatedKeys);
      StringBuilder builder = new StringBuilder();
      builder.append("ConfigUpdate{updatedKeys=");
      builder.append(keys);
      builder.append("}");
      return builder.toString();
   }

   public ConfigUpdate(HashSet updatedKeys) {
      this.updatedKeys = updatedKeys;
   }
}
