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
}
