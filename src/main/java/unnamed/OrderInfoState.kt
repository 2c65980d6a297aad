package unnamed

import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

/**
 * The radar's current order state. A new state, or the same one with force, is shown on the
 * radar view at once; updateState shows the held state again, for example after a new ETA.
 */
class OrderInfoState(val presenter: RadarPresenter) {
    var state: RouteMarker? = null

    /** Set once the e-mail reminder was considered for a signed-in client (RadarOrderTracker). */
    var reminderChecked = false

    fun setState(value: RouteMarker, force: Boolean) {
        if (force || state != value) {
            state = value
            updateState()
            // A search, the fake assignment after it and an auction are each timed on the radar; any other state ends that.
            when (value) {
                RouteMarker.SELECTION_CAR, RouteMarker.RESELECTION_CAR -> presenter.selectionTimer.start(SelectionPhase.SONAR)
                RouteMarker.DRIVER_FAKE_ASSIGNED -> presenter.selectionTimer.start(SelectionPhase.FAKE_ASSIGN)
                RouteMarker.AUCTION -> presenter.selectionTimer.start(SelectionPhase.DELIVERING)
                else -> presenter.selectionTimer.stop()
            }
        }
    }

    fun updateState() {
        val current = state ?: return
        presenter.viewState.setRadarState(current, presenter.currentMode())
    }

    /**
     * The driver card of the shown order: the order id keys the driver chat and the city the
     * operator's number. Calls and the passport data are offered only for the client's own order.
     */
    fun showDriver(driver: DriverProfile) {
        val order = presenter.currentState() ?: return
        val ownOrder = presenter.currentMode() == OrderSource.USER_ORDER
        presenter.viewState.setDriverData((order as? TgfOrder)?.orderId, order.cityId, driver, ownOrder, ownOrder)
    }
}
