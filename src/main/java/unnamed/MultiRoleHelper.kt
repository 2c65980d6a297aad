package unnamed

/**
 * The NTP timestamp arithmetic TrueTime uses. The library roles R8 merged into this class (marker,
 * media, Firebase component, phenotype flag and TabLayout indicator helpers) are moved to
 * MultiRoleHelperInternals.
 */
open class MultiRoleHelper(val kind: Int) {

    companion object {
        @JvmField
        val TYPE_EIGHT = MultiRoleHelper(kind = 8)
        @JvmField
        val TYPE_ELEVEN = MultiRoleHelper(kind = 11)

        @JvmStatic
        fun clockOffset(ls: LongArray): Long {
            // NTP offset is ((receive - originate) + (transmit - arrival)) / 2. Example: [1000,
            // 1600, 1610, 1020] gives (600 + 590) / 2 = 595.
            val t1_4 = ls[1] - ls[0]
            val t2_3 = ls[2] - ls[3]
            return (t1_4 + t2_3) / 2
        }

        @JvmStatic
        fun readUnsignedInt(i: Int, dst: ByteArray): Long {
            // Reads a big-endian unsigned 32-bit value from i..i+3, so i + 3 must be within dst.
            // Masking stops sign extension: bytes FF 00 00 01 give 4278190081.
            return ((dst[i].toLong() and 0xFFL) shl 24) +
                ((dst[i + 1].toLong() and 0xFFL) shl 16) +
                ((dst[i + 2].toLong() and 0xFFL) shl 8) +
                (dst[i + 3].toLong() and 0xFFL)
        }

        @JvmStatic
        fun readTimestamp(i: Int, dst: ByteArray): Long {
            val seconds = readUnsignedInt(i, dst)
            // Seconds between the 1900 and 1970 epochs
            val secondsMillis = (seconds - 2208988800L) * 1000

            val fractionBytes = readUnsignedInt(i + 4, dst)
            // Converts a fraction of 2^32 to milliseconds, truncating: 0x80000000 gives 500.
            val fractions = fractionBytes * 1000 / 0x100000000L

            val ts = secondsMillis + fractions
            return ts
        }

        @JvmStatic
        fun writeTimestamp(l: Long, dst: ByteArray) {
            val second = l / 1000
            // Seconds between the 1900 and 1970 epochs
            val seconds = second + 2208988800L

            // Seconds are written big-endian to bytes 40..43 and the fraction to 44..47, so dst
            // needs at least 48 bytes.
            dst[40] = (seconds shr 24).toByte()
            dst[41] = (seconds shr 16).toByte()
            dst[42] = (seconds shr 8).toByte()
            dst[43] = seconds.toByte()

            // The millisecond remainder is scaled to a 2^32 fraction, so 500 ms gives 0x80000000.
            val decimals = (l - second * 1000) * 0x100000000L / 1000
            dst[44] = (decimals shr 24).toByte()
            dst[45] = (decimals shr 16).toByte()
            dst[46] = (decimals shr 8).toByte()
            // Only the top three fraction bytes come from decimals; the last is random, in 0..254.
            dst[47] = (Math.random() * 0xFF).toInt().toByte()
        }
    }
}
