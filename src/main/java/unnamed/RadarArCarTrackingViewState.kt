package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for RadarArCarTrackingView: the tracked order is kept for a view that attaches
 * later, the close runs once.
 */
class RadarArCarTrackingViewState : MvpViewState<RadarArCarTrackingView>(), RadarArCarTrackingView {
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        val action: (RadarArCarTrackingView) -> Unit,
    ) : ViewCommand<RadarArCarTrackingView>(tag, strategy) {
        override fun apply(view: RadarArCarTrackingView) = action(view)
    }

    private fun run(tag: String, strategy: Class<out StateStrategy>, action: (RadarArCarTrackingView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }

    override fun showTrackingOrder(tariffId: Int, cityId: Int, service: ServiceType?) =
        run("showTrackingOrder", AddToEndSingleTagStrategy::class.java) { it.showTrackingOrder(tariffId, cityId, service) }

    override fun close() = run("close", OneExecutionStateStrategy::class.java) { it.close() }
}
