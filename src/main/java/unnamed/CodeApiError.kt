package unnamed

/** A sum above the allowed maximum [code]; null when the limit is unknown. */
class CodeApiError(val code: Int?, what: ErrorCode) : ApiError(what, null) {
    override fun equals(other: Any?): Boolean = other is CodeApiError && other.status == status && other.code == code

    override fun hashCode(): Int = 31 * status.hashCode() + (code ?: 0)
}
