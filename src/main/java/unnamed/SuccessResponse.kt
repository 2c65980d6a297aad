package unnamed

import org.json.JSONObject

/**
 * A body was read. [data] is the parsed JSONObject (or, for a cached file, the File); [code] is the
 * HTTP status, which is only logged.
 */
open class SuccessResponse(val code: Int, val data: Any?, val fromCache: Boolean) : BaseResponse() {

    val body: JSONObject?
        get() = data as? JSONObject

    val json: JSONObject?
        get() = body

    val response: Any?
        get() = data

    /** The body as text (AuthSession parses it itself). */
    val payload: Any?
        get() = data?.toString()

    val cached: Boolean
        get() = fromCache

    val isFromCache: Boolean
        get() = fromCache

    override fun toString(): String = data.toString()
}
