/*
 * A BaseMessage that adds a title and a text, passing id, type, callback id and timestamp to the
 * superclass.
 */
package unnamed

import java.util.Calendar

class ExtraNotification(
    val title: String,
    val text: String,
    id: Int,
    type: Boolean,
    callbackId: String,
    timestamp: Calendar?
) : BaseMessage(id, type, callbackId, timestamp)
