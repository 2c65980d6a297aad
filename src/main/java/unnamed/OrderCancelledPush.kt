/*
 * Push message for a cancelled order that keeps orderId and text as its own properties, while id,
 * flag, callbackId and calendar go to BaseMessage.
 */
package unnamed

import java.util.Calendar

class OrderCancelledPush(
    val orderId: Long,
    paymentType: PaymentType,
    businessCardId: String,
    notificationTitle: String,
    val text: String,
    id: Int,
    flag: Boolean,
    callbackId: String,
    calendar: Calendar?
) : BaseMessage(id, flag, callbackId, calendar)
