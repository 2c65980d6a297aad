package unnamed

/** The server's LIMIT_ERROR with its limit_error_data value. */
class LimitApiError(val data: Int) : ApiError(ErrorCode.LIMIT_ERROR, null) {
    override fun equals(other: Any?): Boolean = other is LimitApiError && other.data == data

    override fun hashCode(): Int = data
}
