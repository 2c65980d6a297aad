package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for OrderMoversView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class OrderMoversViewState : CommandViewState<OrderMoversView>(), OrderMoversView {
    override fun returnMoversResult(moversCount: Int, moversType: DriverHelpType) =
        run("returnMoversResult", OneExecutionStateStrategy::class.java) { it.returnMoversResult(moversCount, moversType) }

    override fun applyMode(mode: OrderMode) =
        run("applyMode", AddToEndSingleTagStrategy::class.java) { it.applyMode(mode) }

    override fun showItems(items: List<MoverItemState>) =
        run("showItems", AddToEndSingleTagStrategy::class.java) { it.showItems(items) }

    override fun showCountError(maxCount: Int) =
        run("showCountError", OneExecutionStateStrategy::class.java) { it.showCountError(maxCount) }

    override fun showPorterDetails(tariffId: Int, moversCount: Int, type: DriverHelpType) =
        run("showPorterDetails", OneExecutionStateStrategy::class.java) { it.showPorterDetails(tariffId, moversCount, type) }

    override fun close() =
        run("close", OneExecutionStateStrategy::class.java) { it.close() }
}
