package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for LoadingView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class LoadingViewState : MvpViewState<LoadingView>(), LoadingView {
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        val action: (LoadingView) -> Unit,
    ) : ViewCommand<LoadingView>(tag, strategy) {
        override fun apply(view: LoadingView) = action(view)
    }

    private fun run(tag: String, strategy: Class<out StateStrategy>, action: (LoadingView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }

    private fun keep(tag: String, action: (LoadingView) -> Unit) = run(tag, AddToEndSingleTagStrategy::class.java, action)

    private fun once(tag: String, action: (LoadingView) -> Unit) = run(tag, OneExecutionStateStrategy::class.java, action)

    override fun showHint() = keep("showHint") { it.showHint() }

    override fun showCount(value: Int) = keep("showCount") { it.showCount(value) }

    override fun showHasAccess() = keep("showHasAccess") { it.showHasAccess() }

    override fun hideProgress() = once("hideProgress") { it.hideProgress() }

    override fun showNoAccess() = keep("showNoAccess") { it.showNoAccess() }

    override fun showRetry() = once("showRetry") { it.showRetry() }

    override fun showEmpty() = keep("showEmpty") { it.showEmpty() }

    override fun showDialog() = keep("showDialog") { it.showDialog() }

    override fun hideDialog() = once("hideDialog") { it.hideDialog() }
}
