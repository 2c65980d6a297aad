package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for SaveView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class TariffRequiredOptionsViewState : MvpViewState<SaveView>(), SaveView {
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        val action: (SaveView) -> Unit,
    ) : ViewCommand<SaveView>(tag, strategy) {
        override fun apply(view: SaveView) = action(view)
    }

    private fun run(tag: String, strategy: Class<out StateStrategy>, action: (SaveView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }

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
