/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, two characters
 * per byte, so 32 characters in all. It also holds a volatile CachedHolder slot that starts as
 * null.
 */
package unnamed

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Utils {
	@JvmField
	val hexDigits: CharArray = charArrayOf(
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
	)

	@JvmStatic
	fun md5Hex(text: String): String {
		val bytes = text.toByteArray(Charsets.UTF_8)
		val md = try {
			MessageDigest.getInstance("MD5")
		} catch (e: NoSuchAlgorithmException) {
			throw IllegalArgumentException(e)
		}
		val digest = md.digest(bytes)

		val result = CharArray(digest.size shl 1)
		var offset = 0
		for (byte in digest) {
			// The high nibble comes first, so byte 0x3c gives '3' then 'c'. Masking before the
			// shift keeps negative bytes within the 16-entry table.
			result[offset++] = hexDigits[(byte.toInt() and 0xf0) ushr 4]
			result[offset++] = hexDigits[byte.toInt() and 0xf]
		}
		return String(result)
	}

	@Volatile
	@JvmField
	var instance: CachedHolder? = null
}
