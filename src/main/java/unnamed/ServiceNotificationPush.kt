package unnamed

import java.util.Calendar

/**
 * Push type 20: a service notice with a title and text; the other values go to BaseMessage.
 */
class ServiceNotificationPush(
    val title: String,
    val text: String,
    type: Int,
    needResponse: Boolean,
    typeId: String,
    dateTime: Calendar?
) : BaseMessage(type, needResponse, typeId, dateTime)
