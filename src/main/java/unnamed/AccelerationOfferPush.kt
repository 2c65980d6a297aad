package unnamed

import java.util.Calendar

/**
 * messageId, silent, callbackId and date are passed to BaseMessage; the remaining public values
 * belong to this push.
 */
public class AccelerationOfferPush(
    public val orderId: Long,
    public val amount: Int,
    public val paymentType: PaymentType,
    public val capacity: Int,
    public val distance: Int,
    public val duration: Int,
    // Checked for null only; not stored.
    businessCardId: String,
    public val isBusinessCard: Boolean,
    public val priority: Int,
    public val notificationId: Int,
    public val notificationTitle: String,
    public val notificationText: String,
    messageId: Int,
    silent: Boolean,
    callbackId: String,
    date: Calendar?
) : BaseMessage(messageId, silent, callbackId, date)
