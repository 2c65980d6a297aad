/*
 * Encodes bytes as hex text over a 16-character alphabet, using a precomputed 512-entry table so
 * each byte becomes two characters with two array reads.
 */
package unnamed;

import java.io.IOException;

public final class HexEncoder extends AlphabetEncoding {
    public final char[] hexChars;

    public HexEncoder(EncodingAlphabet alphabet) {
        super(alphabet, null);
        this.hexChars = new char[512];
        char[] cArr = alphabet.chars;
        // Any alphabet whose size is not 16 is rejected, since the nibble indexes 0 to 15 address
        // it directly.
        if (cArr.length != 16) {
            throw new IllegalArgumentException();
        }
        // low half holds the high-nibble digit, high half the low-nibble digit
        for (int i = 0; i < 256; i++) {
            char[] cArr2 = this.hexChars;
            // Example: for byte 171 (0xAB), slot 171 holds alphabet[10] and slot 427 (171 | 256)
            // holds alphabet[11].
            cArr2[i] = cArr[i >>> 4];
            cArr2[i | 256] = cArr[i & 15];
        }
    }

    @Override
    public final void encodeTo(StringBuilder sb, byte[] bytes, int i) throws IOException {
        int length = bytes.length;
        // Fails unless i lies within 0 to bytes.length; only the first i bytes are encoded.
        IndexChecks.checkPositionIndexes(0, i, length);
        for (int i2 = 0; i2 < i; i2++) {
            // The mask turns negative bytes into 0 to 255, so they index the table's low half.
            int i3 = bytes[i2] & 255;
            char[] cArr = this.hexChars;
            sb.append(cArr[i3]);
            sb.append(cArr[i3 | 256]);
        }
    }
}
