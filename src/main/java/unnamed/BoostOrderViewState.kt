package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import tgf.core.order.domain.entity.response.AccelerationOffer

/**
 * Moxy view state for BoostOrderView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class BoostOrderViewState : CommandViewState<BoostOrderView>(), BoostOrderView {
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
