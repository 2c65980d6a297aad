/*
 * Holds a scheduled payment message: order, price, payment type, card and notification text, with
 * the last four parameters passed unchanged to BaseMessage.
 */
package unnamed

import java.util.Calendar

class ScheduledPaymentRequest(
    val orderId: Long,
    val priceAmount: Int,
    val paymentType: PaymentType,
    val serviceClass: Int,
    val quantity: Int,
    val businessCardId: String,
    val driverId: String,
    val cardIndex: Int,
    val notificationTitle: String,
    val notificationText: String,
    messageId: Int,
    isRead: Boolean,
    callbackId: String,
    calendar: Calendar?
) : BaseMessage(messageId, isRead, callbackId, calendar) {
}
