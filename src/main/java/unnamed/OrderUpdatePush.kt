/*
 * A push message with a title and text; the other fields go to BaseMessage.
 */
package unnamed

import java.util.Calendar

class OrderUpdatePush(
        val title: String,
        val text: String,
        id: Int,
        isIgnoreBackgroundService: Boolean,
        callbackId: String,
        date: Calendar?) : BaseMessage(id, isIgnoreBackgroundService, callbackId, date)
