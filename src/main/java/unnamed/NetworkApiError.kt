package unnamed

/** A tariff the card's hierarchy does not allow; [details] names it. */
class NetworkApiError(what: ErrorCode, val details: String?) : ApiError(what, null) {
    override fun equals(other: Any?): Boolean =
        other is NetworkApiError && other.status == status && other.details == details

    override fun hashCode(): Int = 31 * status.hashCode() + (details?.hashCode() ?: 0)
}
