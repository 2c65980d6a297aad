/*
 * Refreshes the route ETA of the tracked order and publishes it. It picks a region, fetches a new
 * ETA on the IO dispatcher, then emits a copy of the current order state with the result as its
 * route.
 */
package unnamed

import kotlinx.coroutines.withContext

class UpdateEtaCoroutine(private val orderInteractor: TrackingOrderInteractor, private val orderIds: List<GeoPoint2>, private val region: GeoPoint2?, private val eta: String, private val etaSource: ScreenEngagementTimer) {

    suspend fun invoke() {
        val rules = orderInteractor.rules
        val logger = orderInteractor.logger
        val orderState = orderInteractor.orderState
        logger.log("TrackingOrderInteractor", "updateETA")
        val settings = rules.settingsStore.loadFromCache()
        val useDgisRouting = settings != null && settings.useDgisRouting
        // A null region falls back to the current order's tariff.previous. The region stays null
        // if the state or the tariff is missing.
        var geoPoint2 = this.region
        geoPoint2 = if (geoPoint2 != null) {
            geoPoint2
        } else {
            val m = orderState.value
            if (m != null) m.tariff?.previous else null
        }
        val etaInteractor = orderInteractor.etaInteractor as EtaInteractorImpl
        // At least two orders are needed to request an ETA
        val newEta = if (orderIds.size < 2) {
            null
        } else {
            withContext(etaInteractor.dispatchers.io) {
                etaInteractor.fetchEta(orderIds, geoPoint2, eta)
            }
        }
        if (newEta != null) {
            // The source and time are recorded whenever a new ETA arrives, even if there is no
            // order state to update.
            orderInteractor.lastRequest = etaSource
            orderInteractor.lastRequestTime = System.currentTimeMillis()
            val current = orderState.value
            if (current != null) {
                val updated = OrderDetails.copyWith(current, null, null, 0, null, 0, null, 0, false, null, route = newEta, cargoInfo = null, schedule = null, mask = 0x300257e)
                logger.log("TrackingOrderInteractor", "publish " + updated)
                orderState.emit(updated)
            }
        }
    }
}
