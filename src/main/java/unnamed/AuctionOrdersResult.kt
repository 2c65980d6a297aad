package unnamed

/**
 * The reply to an auction order action: the request's [resultStatus] and [error] as in
 * OperationResult, and the auction's own [status] read from "auction_sts".
 */
class AuctionOrdersResult(
    val resultStatus: ResultStatus,
    val error: ApiError?,
    val status: AuctionStatus,
) {
    fun isOk(): Boolean = resultStatus === ResultStatus.OK

    fun isSuccess(): Boolean = isOk()

    fun isSuccessful(): Boolean = isOk()

    override fun toString() = "status=${resultStatus.name}, error=$error, auctionStatus=$status"
}
