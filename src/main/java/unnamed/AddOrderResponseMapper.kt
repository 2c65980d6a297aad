package unnamed

import org.json.JSONObject

/**
 * Maps the "add_order" reply: the created order's id ("order_id") and, for an auction, its string
 * id ("_id"). The booking, quote and payment the order was sent with are carried along, so the
 * caller can build the order model without reloading it.
 */
class AddOrderResponseMapper(
    val parser: ResponseParser,
    val params: QueryParams,
    val bookingState: BookingState?,
    val quote: QuoteBase,
    val paymentInfo: PaymentSummary?
) : (BaseResponse) -> AuctionOrderResult {
    override fun invoke(response: BaseResponse): AuctionOrderResult {
        val json: JSONObject = (response as? SuccessResponse)?.body
            ?: return AuctionOrderResult(
                ResultStatus.ERROR, NetworkErrorResult((response as? ErrorResponse)?.error),
                0L, "", 0L, OrderMode.NORMAL, false, false, null, null, null, null, null, null
            )
        return AuctionOrderResult(
            ResponseParser.parseStatus(json),
            ResponseParser.errorFromJson(parser, json, null, false, 6),
            json.optLong("order_id", 0L),
            json.optString("_id", ""),
            0L,
            OrderMode.NORMAL,
            false,
            false,
            bookingState,
            quote,
            paymentInfo,
            null,
            null,
            json
        )
    }
}
