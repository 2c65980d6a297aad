/*
 * Shared charset and byte constants (UTF_8 and an empty byte array), plus a helper that folds a
 * long into an int hash.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ByteStrings2 {
    public static final Charset UTF_8;
    public static final byte[] EMPTY_BYTES;

    static {
        Charset.forName("US-ASCII");
        UTF_8 = Charset.forName("UTF-8");
        Charset.forName("ISO-8859-1");
        EMPTY_BYTES = new byte[0];
        ByteBuffer.wrap(EMPTY_BYTES);
        // Bounds checks a reader over the empty buffer would perform.
        int length = EMPTY_BYTES.length;
        int limit = length;
        ProtocolDecodeException error;
        // For a zero-length array none of these conditions hold, so error stays null and nothing
        // is thrown.
        if (length < 0) {
            error = ProtocolDecodeException.negativeSize();
        } else if (limit < 0) {
            error = ProtocolDecodeException.parseFailure();
        } else if (limit > Integer.MAX_VALUE) {
            error = ProtocolDecodeException.truncatedMessage();
        } else {
            error = null;
        }
        if (error != null) {
            throw new IllegalArgumentException(error);
        }
    }

    public static int hashLong(long j) {
        // XORs the high 32 bits into the low 32: j = 4294967297 (2^32 + 1) gives 1 ^ 1 in the low
        // word, so the result is 0.
        return (int) (j ^ (j >>> 32));
    }
}
