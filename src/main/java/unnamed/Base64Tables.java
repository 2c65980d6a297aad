package unnamed;

public abstract class Base64Tables {
    /**
     * Standard Base64 alphabet as bytes, with '+' and '/' at indexes 62 and 63.
     */
    public static final byte[] STANDARD_ALPHABET;

    static {
        ImmutableBytes empty = ImmutableBytes.EMPTY;
        STANDARD_ALPHABET = ByteStrings.fromUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").variant;
        ByteStrings.fromUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }

}
