package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for RadarArCarTrackingView: the tracked order is kept for a view that attaches
 * later, the close runs once.
 */
class RadarArCarTrackingViewState : CommandViewState<RadarArCarTrackingView>(), RadarArCarTrackingView {
    override fun showTrackingOrder(tariffId: Int, cityId: Int, service: ServiceType?) =
        run("showTrackingOrder", AddToEndSingleTagStrategy::class.java) { it.showTrackingOrder(tariffId, cityId, service) }

    override fun close() = run("close", OneExecutionStateStrategy::class.java) { it.close() }
}
