package unnamed

import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

/**
 * The radar's current order state. A new state, or the same one with force, is shown on the
 * radar view at once; updateState shows the held state again, for example after a new ETA.
 */
class OrderInfoState(val presenter: RadarPresenter) {
    var state: RouteMarker? = null

    fun setState(value: RouteMarker, force: Boolean) {
        if (force || state != value) {
            state = value
            updateState()
        }
    }

    fun updateState() {
        val current = state ?: return
        presenter.viewState.setRadarState(current, presenter.currentMode())
    }
}
