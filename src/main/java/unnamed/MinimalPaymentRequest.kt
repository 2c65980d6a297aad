package unnamed

/** Whether the order being prepared needs a minimal payment; REQUIRED makes it priced again. */
enum class MinimalPaymentRequest {
    REQUIRED
}
