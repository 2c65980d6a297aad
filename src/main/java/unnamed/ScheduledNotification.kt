/*
 * A BaseMessage with a title and text; the other arguments go straight to the base.
 */
package unnamed

import java.util.Calendar

class ScheduledNotification(val title: String, val text: String, notificationId: Int, repeating: Boolean, callbackId: String, calendar: Calendar?) : BaseMessage(notificationId, repeating, callbackId, calendar)
