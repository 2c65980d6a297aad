package unnamed

import java.util.TimeZone

/** Time zones the server gives as an offset from UTC. */
object DateComparator {
    /** A fixed zone offset by [offsetMinutes] from UTC; 180 gives "GMT+03:00", -90 "GMT-01:30". */
    @JvmStatic
    fun timeZoneOf(offsetMinutes: Int): TimeZone {
        val abs = Math.abs(offsetMinutes)
        val sign = if (offsetMinutes < 0) "-" else "+"
        return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", sign, abs / 60, abs % 60))
    }
}
