package unnamed

import java.util.Calendar

/**
 * The last four parameters go straight to BaseMessage and are not stored here.
 */
class DriverMessage(
    val timestamp: Long,

    val priority: Int,

    val driverId: String,

    val message: String,

    val duration: Long,

    messageId: Int,

    seen: Boolean,

    callbackId: String,

    calendar: Calendar?
) : BaseMessage(messageId, seen, callbackId, calendar)
