package unnamed

import org.json.JSONObject

/**
 * Status and error are kept by OperationResult; each nullable field below may be null
 * independently.
 */
class AuctionOrderResult(
    status: ResultStatus,
    error: ApiError?,
    val startTime: Long,
    val auctionOrderId: String,
    val endTime: Long,
    userStatus: OrderMode,
    val isFinal: Boolean,
    val isCancellable: Boolean,
    val deliveryRoute: BookingState?,
    val paymentInfo: QuoteBase?,
    val orderDetails: PaymentSummary?,
    val statusText: String?,
    val errorText: String?,
    val rawJson: JSONObject?
) : OperationResult(status, error) {
    /** The created order's id ("order_id"). */
    val orderId: Long get() = startTime

    /**
     * The promo code that the order could not use because it has expired; CreateOrderCoroutine drops it. No key of
     * the add_order reply is known for it (API.md), so AddOrderResponseMapper leaves it null.
     */
    var expiredPromoId: String? = null
}
