package unnamed

/**
 * Codec for selectable-option sets that are encoded as a binary string. The
 * string runs from the highest position (at least 10) down to position 1; a
 * '1' at position N means option id N is selected. Position 10 is always set
 * on encode and skipped on decode.
 *
 * Movers types map to the fixed ids 95 (DRIVER_HELP) and 96 (TAKELAJ).
 */
object BitmaskSetCodec {

    /** Adds the fixed id of [moversType] (95 or 96) to a copy of [ids]. */
    @JvmStatic
    fun addMoverTypeIds(ids: Set<Int>, moversType: DriverHelpType): Set<Int> {
        val result = ids.toMutableSet()
        if (moversType == DriverHelpType.DRIVER_HELP) {
            result.add(95)
        } else if (moversType == DriverHelpType.TAKELAJ) {
            result.add(96)
        }
        return result
    }

    /**
     * Encodes [ids] into the bit string format, from the highest position down
     * to position 1. If [compressZeros] is true, runs of 3+ zeros collapse to a
     * letter giving the number of digits of the run length (`a` = 1, `b` = 2,
     * `c` = 3) followed by the run length.
     */
    @JvmStatic
    fun encodeIdsToBits(ids: Set<Int>, compressZeros: Boolean): String {
        // Positions 10 and below are always written. For {1, 3} the raw string is "1000000101".
        val highest = maxOf(10, ids.maxOrNull() ?: 0)
        if (highest <= 0) return ""

        // The first char is the highest position and the last is position 1.
        val raw = buildString(highest) {
            for (position in highest downTo 1) {
                val bit = when {
                    position == 10 -> true
                    position in ids -> true
                    else -> false
                }
                append(if (bit) '1' else '0')
            }
        }

        if (!compressZeros) return raw

        val encoded = StringBuilder()
        var runLength = 0

        raw.forEach { char ->
            if (char == '0') {
                runLength++
                return@forEach
            }
            // Runs of one or two zeros stay literal because a marker would be as long or longer.
            // So "1000000101" compresses to "1a6101".
            if (runLength > 2) {
                val marker = when {
                    runLength >= 100 -> "c"
                    runLength >= 10 -> "b"
                    else -> "a"
                }
                encoded.append(marker).append(runLength)
                runLength = 0
            } else {
                repeat(runLength) { encoded.append('0') }
                runLength = 0
            }
            encoded.append(char)
        }

        // A zero run at the end of the string is flushed here, since no '1' follows it.
        if (runLength > 2) {
            val marker = when {
                runLength >= 100 -> "c"
                runLength >= 10 -> "b"
                else -> "a"
            }
            encoded.append(marker).append(runLength)
        } else {
            repeat(runLength) { encoded.append('0') }
        }

        return encoded.toString()
    }

    /** Decodes the compressed bit string back into a 1-based id set, without id 10. */
    @JvmStatic
    fun decodeIdsFromBits(bits: String): Set<Int> {
        if (bits.isEmpty()) return emptySet()

        val expanded = StringBuilder()
        var pendingMarker = 0
        var markerDigits = ""

        bits.forEach { char ->
            when (char) {
                'a' -> pendingMarker = 1
                'b' -> pendingMarker = 2
                'c' -> pendingMarker = 3
                else -> {
                    // The marker letter sets how many digits follow: "a6" reads one digit and
                    // "b12" reads two. Other chars pass through.
                    if (pendingMarker != 0) {
                        pendingMarker--
                        markerDigits += char
                        if (pendingMarker == 0) {
                            val zeroCount = (0 until (markerDigits.toIntOrNull() ?: 0)).count()
                            repeat(zeroCount) {
                                expanded.append('0')
                            }
                            markerDigits = ""
                        }
                    } else {
                        expanded.append(char)
                    }
                }
            }
        }

        // Reversed so that index 0 is position 1.
        val chars = expanded.toString().reversed()

        // Index i maps to id i + 1. Id 10 is dropped, so it never survives a round trip.
        val ids = chars.indices
            .filter { chars[it] == '1' && it + 1 != 10 }
            .map { it + 1 }

        return ids.toSet()
    }
}
