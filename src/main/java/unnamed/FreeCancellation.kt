package unnamed

/** The order can be cancelled free (pre_order_cancel status 1 or 2). */
object FreeCancellation : CancellationInfo()
