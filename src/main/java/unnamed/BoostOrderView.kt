/*
 * Declares how Moxy keeps each call for a view that attaches later. Calls sharing a tag replace
 * each other, and one-off calls are delivered once, then dropped.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import tgf.core.order.domain.entity.response.AccelerationOffer

/** View of the boost-order sheet: progress, the drivers' offers, errors and the accepted price. */
interface BoostOrderView : MvpView {
    /**
     * showProgress and hideProgress share the progress tag, so only the later of the two is
     * replayed.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "progress")
    fun hideProgress()

    /**
     * Errors and the accepted price are shown once and are not replayed after the view reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showErrorMessage(errorMessage: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onPriceAccepted(requestPrice: Int)

    /**
     * Only the newest offers list is kept.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showOffers(offers: List<AccelerationOffer>)

    /**
     * hideMessage and showConnectionError share one tag, so the later one wins.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "message")
    fun hideMessage()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "message")
    fun showConnectionError()
}
