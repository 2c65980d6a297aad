package unnamed;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base writer for a tagged, varint-based wire format. The static compute helpers give the exact
 * byte counts that the matching write methods emit, so the two must stay in step.
 */
public abstract class WireOutput extends ByteSink {
    public static final Logger logger = Logger.getLogger(WireOutput.class.getName());
    public static final boolean strictMode = RuntimeFlags.ENABLED;

    public MultiTypeWrapper unknownFieldSet;

    /**
     * Compute the number of bytes that would be needed to encode a
     * tag and a length-delimited message.
     */
    public static int computeTaggedMessageSize(int fieldNumber, MessageItem value) {
        return computeTagSize(fieldNumber) + computeLengthDelimitedSize(value);
    }

    public static int computeLengthDelimitedSize(MessageItem value) {
        int size = value.size();
        // Length prefix plus payload. A 300-byte message takes a 2-byte varint prefix, so 302
        // bytes.
        return computeUInt32SizeNoTag(size) + size;
    }

    /**
     * Compute the number of bytes that would be needed to encode a {@code int32} field.
     */
    public static int computeInt32SizeNoTag(final int value) {
        // Non-negative values take 1 to 5 bytes. Any negative value takes the full 10 bytes.
        if (value >= 0) {
            return computeUInt32SizeNoTag(value);
        } else {
            // Must sign-extend.
            return 10;
        }
    }

    /**
     * Compute the number of bytes that would be needed to encode a
     * {@code string} field.
     */
    public static int computeStringSizeNoTag(final String value) {
        int length;
        try {
            length = Utf8.encodedLength(value);
        } catch (UnpairedSurrogateException e) {
            // An unpaired surrogate makes the exact count fail. This counts the bytes getBytes
            // actually produces, which is what writeUnicodeFallback writes, so size and output
            // still agree.
            length = value.getBytes(Charsets.UTF_8).length;
        }

        return computeUInt32SizeNoTag(length) + length;
    }


    /**
     * Compute the number of bytes that would be needed to encode a tag.
     */
    public static int computeTagSize(int fieldNumber) {
        // The low 3 bits of the tag hold the wire type, zero here, so only the field number
        // matters. Field 15 gives 120, which is 1 byte. Field 16 gives 128, which is 2 bytes.
        return computeUInt32SizeNoTag(fieldNumber << 3);
    }

    /**
     * Compute the number of bytes that would be needed to encode a
     * uint32 field.
     */
    public static int computeUInt32SizeNoTag(final int value) {
        // Each varint byte carries 7 bits. A step returns once no bits remain above 7*n. 127 takes
        // 1 byte and 128 takes 2. Negative ints take 5.
        if ((value & (~0 << 7)) == 0) {
            return 1;
        }
        if ((value & (~0 << 14)) == 0) {
            return 2;
        }
        if ((value & (~0 << 21)) == 0) {
            return 3;
        }
        if ((value & (~0 << 28)) == 0) {
            return 4;
        }
        return 5;
    }

    /**
     * Compute the number of bytes that would be needed to encode a varint.
     * {@code value} is treated as unsigned, so it won't be sign-extended if
     * negative.
     */
    public static int computeUInt64SizeNoTag(long value) {
        if ((value & (~0L << 7)) == 0) {
            return 1;
        }
        // The top bit is set, so all 64 bits need 7-bit groups: ceil(64/7) = 10.
        if (value < 0) {
            return 10;
        }
        // Here the value is at least 128, so at least 2 bytes. The checks halve the range. For
        // 2^35: n becomes 6, the shift leaves 2^7, and no later check adds anything, so 6 bytes.
        int n = 2;
        if ((value & (~0L << 35)) != 0) {
            n += 4;
            value >>>= 28;
        }
        if ((value & (~0L << 21)) != 0) {
            n += 2;
            value >>>= 14;
        }
        if ((value & (~0L << 14)) != 0) {
            n += 1;
        }
        return n;
    }

    // Logs the ill-formed input and writes the string's UTF-8 bytes with a length prefix.
    public final void writeUnicodeFallback(String value, UnpairedSurrogateException e)
            throws IOException {
        logger.log(Level.WARNING, "Converting ill-formed UTF-16. Your Protocol Buffer will not round trip correctly!", e);

        final byte[] bytes = value.getBytes(Charsets.UTF_8);

        try {
            // The prefix is the UTF-8 byte count, not the char count.
            writeUInt32NoTag(bytes.length);
            write(bytes, 0, bytes.length);
        } catch (IndexOutOfBoundsException ioobe) {
            throw new OutOfSpaceException(ioobe);
        }
    }


    public abstract void writeUInt32NoTag(int value)
            throws IOException;


    public abstract void writeUInt64Field(int tag, long value) throws IOException;

    public abstract void writeUInt64NoTag(long value) throws IOException;

    public abstract void writeRawByte(byte value) throws IOException;

    public abstract void writeBoolField(int tag, boolean value) throws IOException;

    public abstract void writeBytesField(int tag, byte[] value) throws IOException;

    public abstract void writeMessageField(int tag, MessageItem value) throws IOException;

    public abstract void writeMessageNoTag(MessageItem value) throws IOException;

    public abstract void writeInt32Field(int tag, int value) throws IOException;

    public abstract void writeInt32NoTag(int value) throws IOException;

    public abstract void writeInt64Field(int tag, long value) throws IOException;

    public abstract void writeFixed64NoTag(long value) throws IOException;

    public abstract void writeFixed32Field(int tag, int value) throws IOException;

    public abstract void writeFixed32NoTag(int value) throws IOException;

    public abstract void writeGroupField(int tag, Group value, FieldSchema schema) throws IOException;

    public abstract void writeGroupNoTag(Group value) throws IOException;

    public abstract void writeStringField(int fieldNumber, String value) throws IOException;

    public abstract void writeStringNoTag(String value) throws IOException;

    public abstract void writeUInt32Field(int tag, int value) throws IOException;

    public abstract void writeSInt32Field(int tag, int value) throws IOException;
}
