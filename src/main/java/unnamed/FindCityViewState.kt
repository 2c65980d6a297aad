package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for FindCityView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class FindCityViewState : MvpViewState<FindCityView>(), FindCityView {
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        val action: (FindCityView) -> Unit,
    ) : ViewCommand<FindCityView>(tag, strategy) {
        override fun apply(view: FindCityView) = action(view)
    }

    private fun keep(tag: String, action: (FindCityView) -> Unit) {
        val command = Command(tag, AddToEndSingleTagStrategy::class.java, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }

    override fun showProgress() = keep("showProgress") { it.showProgress() }

    override fun hideContent() = keep("hideContent") { it.hideContent() }

    override fun hideMessage() = keep("hideMessage") { it.hideMessage() }

    override fun hideList() = keep("hideList") { it.hideList() }

    override fun showList() = keep("showList") { it.showList() }

    override fun showEmptyState() = keep("showEmptyState") { it.showEmptyState() }

    override fun showCities(list: List<Any>) = keep("showCities") { it.showCities(list) }

    override fun showConnectionError() = keep("showConnectionError") { it.showConnectionError() }
}
