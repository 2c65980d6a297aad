/*
 * Helpers for building ASCII metadata keys, marking a key as pseudo when it starts with a colon.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.BitSet;

public abstract class UrlPathUtils {
    public static final Charset asciiCharset = Charset.forName("US-ASCII");
    public static final ByteEncoding defaultConverter = ByteEncodings.defaultEncoding;

    public static AsciiMetadataKey newPathSegment(String str, ValueCodec codec) {
        // An empty string yields false instead of making charAt throw; ":path" yields true.
        boolean pseudo = !str.isEmpty() && str.charAt(0) == ':';
        // Touches MetadataKey so that it is initialized first.
        BitSet bitSet = MetadataKey.validChars;
        return new AsciiMetadataKey(str, pseudo, codec);
    }
}
