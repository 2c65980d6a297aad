package unnamed

import java.util.Calendar
import java.util.Locale

/**
 * orderDate is a constructor parameter only and is not stored.
 */
class OrderTime(
    val timeMillis: Long,
    orderDate: Calendar
) {
    /**
     * Time of day as hours * 100 + minutes, so 1700 is 17:00 and 600 is 06:00; -1 means no time
     * is set (the order is "as soon as possible").
     */
    var value: Int = -1
        private set

    constructor(value: Int = -1) : this(-1L, Calendar.getInstance()) {
        this.value = value
    }

    val hour: Int get() = value / 100
    val minute: Int get() = value % 100
    val hours: Int get() = hour
    val minutes: Int get() = minute

    fun isSet(): Boolean = value >= 0

    /** "HH:mm", e.g. 1700 gives "17:00". */
    fun format(): String = String.format(Locale.US, "%02d:%02d", hour, minute)

    fun asString(): String = format()

    fun displayText(): String = format()
}
