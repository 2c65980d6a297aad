package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state of the fastest-tariff sheet (MessageView2): each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class FastestViewState : MvpViewState<MessageView2>(), MessageView2 {
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        val action: (MessageView2) -> Unit,
    ) : ViewCommand<MessageView2>(tag, strategy) {
        override fun apply(view: MessageView2) = action(view)
    }

    private fun run(tag: String, strategy: Class<out StateStrategy>, action: (MessageView2) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }

    override fun showTitle(title: String) =
        run("showTitle", AddToEndSingleTagStrategy::class.java) { it.showTitle(title) }

    override fun setLoading(isLoading: Boolean) =
        run("setLoading", AddToEndSingleTagStrategy::class.java) { it.setLoading(isLoading) }

    override fun showItems(items: List<*>) =
        run("showItems", AddToEndSingleTagStrategy::class.java) { it.showItems(items) }

    override fun showError(message: String) =
        run("showError", AddToEndSingleTagStrategy::class.java) { it.showError(message) }

    override fun showInfo(message: String) =
        run("showInfo", AddToEndSingleTagStrategy::class.java) { it.showInfo(message) }
}
