package unnamed

/**
 * Turns a reply that carries nothing but its status into an [OperationResult]: the mappers'
 * receiver for the plain set and remove calls.
 */
class UserResponseParser : ResponseParser() {

    /** get_user_flags: the flags themselves are not kept, only the outcome. */
    fun getUserFlags(response: BaseResponse): OperationResult = parseResponse(response)

    fun setUserFlags(response: BaseResponse): OperationResult = parseResponse(response)
}
