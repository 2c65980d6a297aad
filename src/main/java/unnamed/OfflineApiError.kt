package unnamed

/** The server's OFFLINE_ERROR with its limit_error_data value. */
class OfflineApiError(val data: Int) : ApiError(ErrorCode.OFFLINE_ERROR, null) {
    override fun equals(other: Any?): Boolean = other is OfflineApiError && other.data == data

    override fun hashCode(): Int = data
}
