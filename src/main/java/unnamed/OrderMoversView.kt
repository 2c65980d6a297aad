package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the movers sheet: mover rows, the count limit and the result for the order or editor. */
interface OrderMoversView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun returnMoversResult(moversCount: Int, moversType: DriverHelpType)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun applyMode(mode: OrderMode)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showItems(items: List<MoverItemState>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCountError(maxCount: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPorterDetails(tariffId: Int, moversCount: Int, type: DriverHelpType)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}
