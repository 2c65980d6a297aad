package unnamed

/** Whether the order screens prepare a new order or track a placed one. */
enum class OrderProcessingState {
    PREPARING,
    TRACKING
}
