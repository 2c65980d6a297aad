/*
 * A BaseMessage subclass that adds an error text and passes every other argument to BaseMessage.
 */
package unnamed

import java.util.Calendar

class ErrorCallbackMessage(
    val text: String,
    messageType: Int,
    isSilent: Boolean,
    callbackId: String,
    calendar: Calendar?
) : BaseMessage(messageType, isSilent, callbackId, calendar)
