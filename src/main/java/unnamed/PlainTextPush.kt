package unnamed

import java.util.Calendar

/**
 * Push type 12: a text with no title; the other values go to BaseMessage.
 */
class PlainTextPush(
    val text: String,
    type: Int,
    needResponse: Boolean,
    typeId: String,
    dateTime: Calendar?
) : BaseMessage(type, needResponse, typeId, dateTime)
