package unnamed

import java.util.Calendar

/**
 * Only val parameters become properties. tag, modifications, callbackId and calendar are passed to
 * BaseMessage.
 */
class OrderRequest(
    val orderId: Long,
    val clientId: Int,
    val driverId: String,
    val capacity: Int,
    val amount: Int,
    val urgent: Boolean,
    ignoredValue: Int,
    val duration: Int,
    val paymentType: PaymentType,
    businessCardId: String,
    notificationTitle: String,
    val notificationText: String,
    tag: Int,
    modifications: Boolean,
    callbackId: String,
    calendar: Calendar?
) : BaseMessage(tag, modifications, callbackId, calendar)
