package unnamed

/** Sent once the order is cancelled: CancelOrderActivity opens the reason screen for this order and service. */
class OpenCancelReasonEvent(val orderId: Long, val tgfService: ServiceType?) : UiEvent
