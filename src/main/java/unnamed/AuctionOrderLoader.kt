package unnamed

import kotlin.coroutines.Continuation

import kotlinx.coroutines.CoroutineScope


/**
 * Takes the offer of the driver the user confirmed in the auction sheet (try_get_auction_order
 * with that driver's price, paymentStatus). The auction order's new state arrives through the signals.
 */
class AuctionOrderLoader(
    private val order: AuctionOrderEntity,
    private val helper: RadarOrderHelper,
    private val driverId: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = paymentStatus(order, helper, driverId)
}
