package unnamed

/**
 * What pre_order_cancel says cancelling costs: nothing (FreeCancellation) or a fee (CancelFee).
 */
sealed class CancellationInfo
