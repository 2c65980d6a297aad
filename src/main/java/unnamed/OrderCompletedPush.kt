/*
 * Holds an order-completed push's fields; tag, modifications, callbackId and calendar pass to
 * BaseMessage, while ignoredValue, businessCardId and notificationTitle are taken but not kept.
 */
package unnamed

import java.util.Calendar

class OrderCompletedPush(
    val orderId: Long,
    val cityId: Int,
    val driverId: String,
    val driverType: Int,
    val tariffId: Int,
    val isRated: Boolean,
    ignoredValue: Int,
    val firstPaymentPrice: Int,
    val firstPaymentType: PaymentType,
    businessCardId: String,
    notificationTitle: String,
    val text: String,
    tag: Int,
    modifications: Boolean,
    callbackId: String,
    calendar: Calendar?
) : BaseMessage(tag, modifications, callbackId, calendar)
