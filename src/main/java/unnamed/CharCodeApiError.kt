package unnamed

/** An error that names a letter: [code] indexes the resource alphabet. */
class CharCodeApiError(val code: Int, what: ErrorCode = ErrorCode.UNKNOWN) : ApiError(what, null) {
    val charCode: Int
        get() = code

    override fun equals(other: Any?): Boolean = other is CharCodeApiError && other.status == status && other.code == code

    override fun hashCode(): Int = 31 * status.hashCode() + code
}
