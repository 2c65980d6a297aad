package unnamed

/** Cancelling is charged [fee] ("c_fee", pre_order_cancel status 3). */
data class CancelFee(val fee: Int) : CancellationInfo()
