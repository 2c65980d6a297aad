package unnamed

/** The server's AUTH_ERROR with its limit_error_data value. */
class AuthApiError(val data: Int) : ApiError(ErrorCode.AUTH_ERROR, null) {
    override fun equals(other: Any?): Boolean = other is AuthApiError && other.data == data

    override fun hashCode(): Int = data
}
