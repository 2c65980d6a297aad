package unnamed

/** The server's MAINTENANCE_ERROR with its limit_error_data value. */
class MaintenanceApiError(val data: Int) : ApiError(ErrorCode.MAINTENANCE_ERROR, null) {
    override fun equals(other: Any?): Boolean = other is MaintenanceApiError && other.data == data

    override fun hashCode(): Int = data
}
