package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the loading screen between launch and sign-in or the main map: progress, notices and the next step. */
interface LoadingView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showHint()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showCount(value: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showHasAccess()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideProgress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showNoAccess()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRetry()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEmpty()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideDialog()
}
