package unnamed

/** The outcome of one server call: a [SuccessResponse] with the parsed body, or an [ErrorResponse]. */
sealed class BaseResponse {
    /** The call failed; [message] tells why (the failure's own text). ErrorResponse is this kind. */
    open class Error(val message: String) : BaseResponse()
}
