/*
 * A BaseMessage that adds a title and text. id, enabled, callbackId and the optional calendar go
 * to the base class unchanged.
 */
package unnamed

import java.util.Calendar

class LocalNotification
(notificationTitle: String, notificationText: String, id: Int, enabled: Boolean, callbackId: String, calendar: Calendar?) : BaseMessage(id, enabled, callbackId, calendar) {

    val title: String
    val text: String

    init {
        title = notificationTitle
        text = notificationText
    }
}
