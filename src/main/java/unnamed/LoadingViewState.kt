package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for LoadingView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class LoadingViewState : CommandViewState<LoadingView>(), LoadingView {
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
