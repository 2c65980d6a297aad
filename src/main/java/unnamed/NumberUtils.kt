package unnamed

import org.json.JSONObject

/**
 * A stored value of Int.MIN_VALUE also reads as null.
 */
fun optNullableInt(json: JSONObject, key: String): Int? = json.optInt(key, Int.MIN_VALUE).let { if (it == Int.MIN_VALUE) null else it }
/**
 * bit is expected in 0..63.
 */
fun isBitSet(bit: Int, flags: Long): Boolean = (flags and (1L shl bit)) != 0L
fun setBit(bit: Int, flags: Long): Long = flags or (1L shl bit)
