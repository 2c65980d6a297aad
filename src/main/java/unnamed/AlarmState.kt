package unnamed

/**
 * The alarm-clock row of the order-time screen: whether it is shown, whether the switch is on, the
 * slots, the selected slot's index (-1 for none) and the selected minutes.
 */
data class AlarmState(
    val visible: Boolean,
    val checked: Boolean,
    val items: List<TimeSlot>,
    val selectedIndex: Int,
    val minutes: Int,
)
