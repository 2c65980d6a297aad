/*
 * Declares the Moxy view of the options sheet. The strategy annotations decide what a reattached
 * view sees again: AddToEndSingle keeps only the latest call of each method for replay, while
 * OneExecution delivers a call once and never replays it.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the tariff-required options sheet: the options, the selection and the saved result. */
interface SaveView : MvpView {
    /**
     * One-shot, so a recreated sheet does not close itself again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeWithResult(result: OptionSelectionState)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showOptions(options: List<CarOption>, selected: Set<Int>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSelectedOptions(ids: Set<Int>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRequiredOptionsDialog(options: Set<Int>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setButtonEnabled(enabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress()
}
