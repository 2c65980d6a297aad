package unnamed

/**
 * The extra option a payment row of the order payment list carries (PaymentItem.option). A row
 * built without one has NONE.
 */
enum class PaymentItemOption {
    NONE,
}
