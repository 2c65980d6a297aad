/*
 * Carries an order's acceleration offer as a push message: order and city ids, payment type,
 * total, base and extra sums, offer flag, number, count, title and text, with the message fields
 * passed to BaseMessage.
 */
package unnamed

import java.util.Calendar

public class AccelerationOfferPush(
    public val orderId: Long,
    public val cityId: Int,
    public val paymentType: PaymentType,
    public val totalSum: Int,
    public val baseSum: Int,
    public val extraSum: Int,
    // Checked for null only; not stored.
    businessCardId: String,
    public val offerFlag: Boolean,
    public val offerNumber: Int,
    public val offerCount: Int,
    public val title: String,
    public val text: String,
    messageId: Int,
    silent: Boolean,
    callbackId: String,
    date: Calendar?
) : BaseMessage(messageId, silent, callbackId, date)
