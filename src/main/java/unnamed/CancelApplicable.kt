package unnamed

/** Cancelling costs the client; the car status picks the subtitle, unit and amount give the price. */
class CancelApplicable(val carStatus: Any?, val unit: Int, val amount: Int) : CancellationType()
