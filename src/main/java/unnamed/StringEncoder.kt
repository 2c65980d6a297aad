package unnamed

import android.net.Uri

/**
 * Free text for a request field: URI-encoded as UTF-8, so that the form and the "*" encoding
 * (which keep only ASCII) carry it unchanged. Null or empty text is sent as "".
 */
object StringEncoder {
    @JvmStatic
    fun encode(text: String?): String = if (text.isNullOrEmpty()) "" else Uri.encode(text, "UTF-8")
}
