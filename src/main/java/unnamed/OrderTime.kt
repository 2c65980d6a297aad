package unnamed

import java.util.Calendar

/**
 * orderDate is a constructor parameter only and is not stored.
 */
class OrderTime(
    val timeMillis: Long,
    orderDate: Calendar
)
