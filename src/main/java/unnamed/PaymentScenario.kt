package unnamed

/**
 * When a payment is checked or made: before an order is created (PreOrderPay), before an auction
 * order is placed (PreAuctionPay) or after an auction was won (PostAuctionPay). Pre-auction
 * checks skip the bank card checks.
 */
enum class PaymentScenario {
    PreOrderPay,
    PreAuctionPay,
    PostAuctionPay,
}
