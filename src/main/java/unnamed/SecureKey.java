/*
 * A record of four strings and a timestamp, with a flag that says whether the strings are encoded.
 * decrypted() returns a plain copy through TextCodec.decodeString2. serialize() encodes only the
 * fields that are still plain, so its output holds encoded strings in either case.
 */
package unnamed;

public final class SecureKey {
   public final String key;
   public final String value;
   public final String tag;
   public final String label;
   // true when the string fields hold the encoded form
   public final boolean encrypted;
   public final long timestamp;

   public SecureKey(boolean encrypted, String key, String value, String tag, String label, long timestamp) {
      this.encrypted = encrypted;
      this.key = key;
      this.value = value;
      this.tag = tag;
      this.label = label;
      this.timestamp = timestamp;
   }

   public final SecureKey decrypted() {
      // A plain instance returns itself, not a copy.
      if(!encrypted) return this;
      
      return new SecureKey(false,
          TextCodec.decodeString2(key),
          TextCodec.decodeString2(value),
          TextCodec.decodeString2(tag),
          TextCodec.decodeString2(label),
          timestamp
      );
   }

   // format: 1,<key>,<value>,<tag>,<label>,<timestamp> with the string fields encoded
   public final String serialize() {
      
      String keyStr = key;
      // Fields that are already encoded are written as they are, because encoding them again would
      // encode them twice.
      if(!encrypted) {
         keyStr = TextCodec.encodeString2(keyStr);
      }
      
      String valueStr = value;
      if(!encrypted) {
         valueStr = TextCodec.encodeString2(valueStr);
      }
      
      String tagStr = this.tag;
      if(!encrypted) {
         tagStr = TextCodec.encodeString2(tagStr);
      }
      
      String labelStr = this.label;
      if(!encrypted) {
         labelStr = TextCodec.encodeString2(labelStr);
      }
          
      StringBuilder builder =  StringFormatter.concat(
          "1,",
          keyStr,
          ",",
          valueStr,
          ","
      );
      GeneralHelpers.appendFour(builder,
          tagStr,
          ",",
          labelStr,
          ","
      );
      // The timestamp goes out as a plain decimal long, so a timestamp of 5 makes the line end
      // with ",5".
      builder.append(timestamp);
      
      return builder.toString();
   }

   @Override
   public final String toString() {
      // Joins the fields as they are stored, so an encoded instance prints encoded text. The
      // timestamp is left out.
      return CommonUtils.appendTwoStrings(new StringBuilder()
          .append(key)
          .append(":")
          .append(value)
          .append(":")
          .append(tag), ":", label);
   }
}
