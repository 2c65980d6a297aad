package unnamed

/** Items (tariff ids) that are not allowed. */
class IdListApiError(val ids: Set<Int>, what: ErrorCode) : ApiError(what, null) {
    override fun equals(other: Any?): Boolean = other is IdListApiError && other.status == status && other.ids == ids

    override fun hashCode(): Int = 31 * status.hashCode() + ids.hashCode()
}
