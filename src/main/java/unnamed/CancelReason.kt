package unnamed

/**
 * One cancellation reason offered by pre_order_cancel: its id, option bits ("opt"), name and
 * icon.
 */
data class CancelReason(val id: Int, val options: Long, val name: String, val icon: String)
