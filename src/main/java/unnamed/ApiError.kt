package unnamed

import org.json.JSONObject

/**
 * An error the server (or the client) reports: [status] is the matched code, [error] the text to
 * show ("custom_msg"), which wins over the code's own message when it is not empty.
 */
open class ApiError(val status: ErrorCode, val error: String? = null) {

    val errorCode: ErrorCode
        get() = status

    val what: ErrorCode
        get() = status

    /** The text shown to the user, under the name the subclasses compare it by. */
    val detailed: String?
        get() = error

    val message: String?
        get() = error

    fun hasMessage(): Boolean = !error.isNullOrEmpty()

    /** A failure to reach the server, which the same request sent again may get past. */
    fun isRetryable(): Boolean = status == ErrorCode.NETWORK

    override fun equals(other: Any?): Boolean =
        other is ApiError && other.javaClass == javaClass && other.status == status && other.error == error

    override fun hashCode(): Int = 31 * status.hashCode() + (error?.hashCode() ?: 0)

    override fun toString(): String = "${javaClass.simpleName}(${status.name}, $error)"

    /** Reads the error of a raw reply the same way as every parsed response. */
    object ApiErrorParser {
        @JvmStatic
        fun parse(json: JSONObject): ApiError? = ResponseParser.parseResult(json, null, false)
    }
}
