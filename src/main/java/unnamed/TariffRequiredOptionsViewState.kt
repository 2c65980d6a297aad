package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for SaveView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class TariffRequiredOptionsViewState : CommandViewState<SaveView>(), SaveView {
    override fun closeWithResult(result: OptionSelectionState) =
        run("closeWithResult", OneExecutionStateStrategy::class.java) { it.closeWithResult(result) }

    override fun showOptions(options: List<CarOption>, selected: Set<Int>) =
        run("showOptions", AddToEndSingleTagStrategy::class.java) { it.showOptions(options, selected) }

    override fun setSelectedOptions(ids: Set<Int>) =
        run("setSelectedOptions", AddToEndSingleTagStrategy::class.java) { it.setSelectedOptions(ids) }

    override fun showRequiredOptionsDialog(options: Set<Int>) =
        run("showRequiredOptionsDialog", OneExecutionStateStrategy::class.java) { it.showRequiredOptionsDialog(options) }

    override fun setButtonEnabled(enabled: Boolean) =
        run("setButtonEnabled", AddToEndSingleTagStrategy::class.java) { it.setButtonEnabled(enabled) }

    override fun showProgress() =
        run("showProgress", AddToEndSingleTagStrategy::class.java) { it.showProgress() }
}
