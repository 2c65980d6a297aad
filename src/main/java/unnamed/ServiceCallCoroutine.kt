/*
 * Passes the three stored strings, in order, to setAuctionOrderPaymentDone and returns its result.
 */
package unnamed

class ServiceCallCoroutine(
    private val source: SignalSessionManager,
    private val first: String,
    private val second: String,
    private val third: String,
) {

    suspend fun execute() = source.repository.setAuctionOrderPaymentDone(first, second, third)
}
