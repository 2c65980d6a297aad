package unnamed

import kotlin.coroutines.Continuation

import kotlinx.coroutines.CoroutineScope

import ru.seltetia.cydera.R

/**
 * Takes the offer of the driver the user confirmed in the auction sheet (try_get_auction_order
 * with that driver's price). The auction order's new state arrives through the signals; a failed
 * request has the auction list reloaded and shows an error.
 */
class AuctionOrderLoader(
    private val order: AuctionOrderEntity,
    private val helper: RadarOrderHelper,
    private val driverId: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val offer = order.offers.firstOrNull { it.driver.id == driverId } ?: return
        val manager = helper.orderAuctionInteractor as SignalSessionManager
        val result = manager.repository.tryGetAuctionOrder(offer.driverPrice, order.auctionId, driverId)
        if (!result.isSuccessful() || result.status != AuctionStatus.OK) {
            manager.startFallbackIfNeeded()
            helper.ui.viewState.showToastRes(R.string.radar_has_problem)
        }
    }
}
