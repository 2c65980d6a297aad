/*
 * Carries a notification's title and text on top of the BaseMessage fields passed through.
 */
package unnamed

import java.util.Calendar

class NotificationRequest2(
    val notificationTitle: String,
    val notificationText: String,
    code: Int,
    required: Boolean,
    callbackId: String,
    date: Calendar?
) : BaseMessage(code, required, callbackId, date)
