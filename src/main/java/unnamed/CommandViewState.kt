package unnamed

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.StateStrategy

/**
 * The shape that Moxy's generated view states share: each view call is queued as a command under its strategy
 * (tagged by method name) and forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
abstract class CommandViewState<V : MvpView> : MvpViewState<V>() {
    private class Command<V : MvpView>(
        tag: String,
        strategy: Class<out StateStrategy>,
        val action: (V) -> Unit,
    ) : ViewCommand<V>(tag, strategy) {
        override fun apply(view: V) = action(view)
    }

    protected fun run(tag: String, strategy: Class<out StateStrategy>, action: (V) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }
}
