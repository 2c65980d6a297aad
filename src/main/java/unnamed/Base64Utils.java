/*
 * Encodes and decodes Base64 with the URL-safe alphabet, no padding and no line breaks; null input
 * returns null instead of throwing.
 */
package unnamed;

import android.util.Base64;

public abstract class Base64Utils {

    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        return Base64.decode(str, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
