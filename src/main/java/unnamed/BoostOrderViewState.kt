package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import tgf.core.order.domain.entity.response.AccelerationOffer

/**
 * Moxy view state for BoostOrderView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class BoostOrderViewState : MvpViewState<BoostOrderView>(), BoostOrderView {
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        val action: (BoostOrderView) -> Unit,
    ) : ViewCommand<BoostOrderView>(tag, strategy) {
        override fun apply(view: BoostOrderView) = action(view)
    }

    private fun run(tag: String, strategy: Class<out StateStrategy>, action: (BoostOrderView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }

    override fun showProgress() =
        run("progress", AddToEndSingleTagStrategy::class.java) { it.showProgress() }

    override fun hideProgress() =
        run("progress", AddToEndSingleTagStrategy::class.java) { it.hideProgress() }

    override fun showErrorMessage(errorMessage: String?) =
        run("showErrorMessage", OneExecutionStateStrategy::class.java) { it.showErrorMessage(errorMessage) }

    override fun onPriceAccepted(requestPrice: Int) =
        run("onPriceAccepted", OneExecutionStateStrategy::class.java) { it.onPriceAccepted(requestPrice) }

    override fun showOffers(offers: List<AccelerationOffer>) =
        run("showOffers", AddToEndSingleTagStrategy::class.java) { it.showOffers(offers) }

    override fun hideMessage() =
        run("message", AddToEndSingleTagStrategy::class.java) { it.hideMessage() }

    override fun showConnectionError() =
        run("message", AddToEndSingleTagStrategy::class.java) { it.showConnectionError() }
}
