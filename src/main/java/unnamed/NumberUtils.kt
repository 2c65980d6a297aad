package unnamed

import org.json.JSONObject

/**
 * A stored value of Int.MIN_VALUE also reads as null.
 */
fun optNullableInt(json: JSONObject, key: String): Int? = json.optInt(key, Int.MIN_VALUE).let { if (it == Int.MIN_VALUE) null else it }
/** The same read in the extension form that the config parser calls. */
@JvmName("optNullableIntExt")
fun JSONObject.optNullableInt(key: String): Int? = optNullableInt(this, key)
/**
 * bit is expected in 0..63.
 */
fun isBitSet(bit: Int, flags: Long): Boolean = (flags and (1L shl bit)) != 0L
fun setBit(bit: Int, flags: Long): Long = flags or (1L shl bit)

/** The bit helpers above in the static-call form that callers use. */
object NumberUtils {
    @JvmStatic fun isBitSet(bit: Int, flags: Long): Boolean = unnamed.isBitSet(bit, flags)
    @JvmStatic fun isBitSet(bit: Int, flags: Int): Boolean = unnamed.isBitSet(bit, flags.toLong())
    @JvmStatic fun hasFlag(bit: Int, flags: Long): Boolean = unnamed.isBitSet(bit, flags)
    @JvmStatic fun hasFlag(bit: Int, flags: Int): Boolean = unnamed.isBitSet(bit, flags.toLong())
    @JvmStatic fun setBit(bit: Int, flags: Long): Long = unnamed.setBit(bit, flags)
    @JvmStatic fun setBit(bit: Int, flags: Int): Int = unnamed.setBit(bit, flags.toLong()).toInt()
}
