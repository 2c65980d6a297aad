package unnamed

/** The result of an auction request ("auction_sts"). */
enum class AuctionStatus(val code: Int) {
    OK(1),
    OK_AWAIT_PAYMENT(2),
    DRIVER_BUSY(3),
    FAIL(0),
    UNKNOWN(-1)
}
