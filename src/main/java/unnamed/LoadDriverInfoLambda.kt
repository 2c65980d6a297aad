/*
 * Loads driver details for an order in a coroutine and passes them to RadarPresenter. The loading
 * state is shown first, and then the result of DriverInfoLoader decides between an error state and
 * an update. A successful result is applied only while its driver id still matches the driver of
 * the tracker's current order, so a response for a driver who has since changed is logged and
 * dropped.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class LoadDriverInfoLambda(
    @JvmField val tracker: RadarOrderTracker,
    @JvmField val orderId: Long?,
    @JvmField val driverId: String,
    @JvmField val serviceId: Int,
    @JvmField val orderCode: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val presenter: RadarPresenter = tracker.presenter
        presenter.getViewState().showDriverLoading()
        val interactor = tracker.driversInteractor
        // orderId must be set, because it is forced non-null as an argument here.
        val result = DriverInfoLoader.loadDriverInfo(
            interactor,
            orderId!!,
            driverId,
            serviceId,
            orderCode,
            tracker.source
        )
        val success = result as StatusResultA
        if (success.isSuccess()) {
            val driverInfo = success.payload
            val returnedId = driverInfo?.id
            val currentDriverId = tracker.getCurrentOrder()?.driver?.id
            // Two null ids also count as a match.
            if (returnedId == currentDriverId) {
                AppLogger.log("RadarOrderHelper", "loadDriverInfo success")
                tracker.driverInfo = driverInfo
                if (driverInfo != null) {
                    presenter.driverInfoState.update(driverInfo)
                    presenter.refreshDriverCard()
                    presenter.refreshOrderState()
                    val order = presenter.currentOrder() as? TgfOrder
                    if (order != null) {
                        val orderId = order.orderId
                        val driver = presenter.orderHelper as? RadarOrderTracker
                        if (driver != null) {
                            val driverData = driver.driverInfo
                            // For an online driver the hint is shown at most once per order. After
                            // the first showing, trackPref keeps byte 1 under the order id; any
                            // other stored value, or none, shows the hint.
                            if (driverData != null && driverData.online) {
                                val shown = presenter.appPrefs.trackPref.get(orderId, ByteDecoder.instance) as Byte?
                                if (shown == null || shown.toInt() != 1) {
                                    val prefs = presenter.appPrefs.trackPref
                                    prefs.put(orderId, 1.toByte())
                                    presenter.getViewState().showDriverOnlineHint()
                                }
                            }
                        }
                    }
                }
            } else {
                AppLogger.log("RadarOrderHelper", "loadDriverInfo skip")
            }
        } else {
            presenter.getViewState().showDriverLoadError()
        }
    }
}
