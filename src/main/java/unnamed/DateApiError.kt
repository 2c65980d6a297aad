package unnamed

import java.util.Calendar

/**
 * The client's clock is off: [date] is the server's time ("server_time"), [utc] its UTC time in
 * milliseconds, either null when the reply lacks it.
 */
class DateApiError(val date: Calendar?, val utc: Long?, what: ErrorCode, error: String?) : ApiError(what, error) {
    override fun equals(other: Any?): Boolean =
        other is DateApiError && other.date == date && other.utc == utc && other.status == status && other.error == error

    override fun hashCode(): Int = 31 * super.hashCode() + (utc?.hashCode() ?: 0)
}
