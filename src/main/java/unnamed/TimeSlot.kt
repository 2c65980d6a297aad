package unnamed

/** One alarm-clock slot of the order-time screen: minutes before the ride, and whether it can be picked. */
data class TimeSlot(val minutes: Int, val highlighted: Boolean)
