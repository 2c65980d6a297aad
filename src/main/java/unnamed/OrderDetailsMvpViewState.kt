/*
 * Extends AuctionViewState, so the shared AuctionView commands come from that base and only
 * OrderDetailsView's own methods are overridden here. Each override passes its method name, a
 * strategy and a lambda that calls the same method on the view. Only showOrderDelivery uses
 * OneExecutionStateStrategy; every other call, showTooltip included, is tagged and replayed.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state of the live OrderDetailsView (MainOrderPresenter, MainOrderFragment): each call is
 * queued as a command under its strategy and forwarded to the attached views. Setters keep their
 * latest value for a view that attaches later (tagged by method name, since all commands share one
 * class); dialogs, screens and messages run once. The .java
 * OrderViewState implements the older shape of this view, whose method names the fragment lacks.
 */
class OrderDetailsMvpViewState : AuctionViewState<OrderDetailsView>(), OrderDetailsView {
    override fun showPrice(price: QuoteBase, isAuction: Boolean, isFromCache: Boolean) =
        run("showPrice", AddToEndSingleTagStrategy::class.java) { it.showPrice(price, isAuction, isFromCache) }

    /**
     * hideTooltip and showTooltip have separate tags, so both stay queued and the one called later
     * replays later. showTooltip then hideTooltip leaves no tooltip on re-attach; the reverse
     * order shows it again.
     */
    override fun hideTooltip() =
        run("hideTooltip", AddToEndSingleTagStrategy::class.java) { it.hideTooltip() }

    /**
     * setPriceHidden and showPrice are tagged apart, so on re-attach both replay in the order of
     * their latest calls, and the later one decides whether the price shows.
     */
    override fun setPriceHidden(isFromCache: Boolean) =
        run("setPriceHidden", AddToEndSingleTagStrategy::class.java) { it.setPriceHidden(isFromCache) }

    override fun setAuctionVisible(isVisible: Boolean) =
        run("setAuctionVisible", AddToEndSingleTagStrategy::class.java) { it.setAuctionVisible(isVisible) }

    override fun setAuctionButtonEnabled(isEnabled: Boolean) =
        run("setAuctionButtonEnabled", AddToEndSingleTagStrategy::class.java) { it.setAuctionButtonEnabled(isEnabled) }

    /**
     * The hint and the loading flag share one command, so a re-attached view gets the latest hint
     * together with its flag; a null hint is passed through as it is.
     */
    override fun setOrderButtonHint(hint: String?, isLoading: Boolean) =
        run("setOrderButtonHint", AddToEndSingleTagStrategy::class.java) { it.setOrderButtonHint(hint, isLoading) }

    override fun setConfirmButtonState(isLoading: Boolean) =
        run("setConfirmButtonState", AddToEndSingleTagStrategy::class.java) { it.setConfirmButtonState(isLoading) }

    /**
     * This command's tag differs from setOrderButtonHint's, which also carries a loading flag, so
     * whichever of the two was called last replays last.
     */
    override fun setOrderButtonLoading(isLoading: Boolean) =
        run("setOrderButtonLoading", AddToEndSingleTagStrategy::class.java) { it.setOrderButtonLoading(isLoading) }

    /**
     * Each button's loading state below has its own tag, so setting one button never drops another
     * button's queued state.
     */
    override fun setSearchButtonState(isLoading: Boolean) =
        run("setSearchButtonState", AddToEndSingleTagStrategy::class.java) { it.setSearchButtonState(isLoading) }

    override fun setCallButtonState(isLoading: Boolean) =
        run("setCallButtonState", AddToEndSingleTagStrategy::class.java) { it.setCallButtonState(isLoading) }

    override fun setDetailsButtonState(isLoading: Boolean) =
        run("setDetailsButtonState", AddToEndSingleTagStrategy::class.java) { it.setDetailsButtonState(isLoading) }

    override fun setCancelButtonState(isLoading: Boolean) =
        run("setCancelButtonState", AddToEndSingleTagStrategy::class.java) { it.setCancelButtonState(isLoading) }

    override fun setAcceptButtonState(isLoading: Boolean) =
        run("setAcceptButtonState", AddToEndSingleTagStrategy::class.java) { it.setAcceptButtonState(isLoading) }

    override fun setRouteButtonState(isLoading: Boolean) =
        run("setRouteButtonState", AddToEndSingleTagStrategy::class.java) { it.setRouteButtonState(isLoading) }

    override fun setPaymentButtonState(isLoading: Boolean) =
        run("setPaymentButtonState", AddToEndSingleTagStrategy::class.java) { it.setPaymentButtonState(isLoading) }

    override fun setInsuranceButtonState(isLoading: Boolean) =
        run("setInsuranceButtonState", AddToEndSingleTagStrategy::class.java) { it.setInsuranceButtonState(isLoading) }

    override fun setContinueButtonState(isLoading: Boolean) =
        run("setContinueButtonState", AddToEndSingleTagStrategy::class.java) { it.setContinueButtonState(isLoading) }

    override fun showTooltip(messageRes: Int, length: Int) =
        run("showTooltip", AddToEndSingleTagStrategy::class.java) { it.showTooltip(messageRes, length) }

    /**
     * setPreparingOrderActive and setPreparingOrderInactive have no arguments and separate tags.
     * Each keeps only its newest call, and the later of the two replays last, so it decides the
     * state on re-attach.
     */
    override fun setPreparingOrderActive() =
        run("setPreparingOrderActive", AddToEndSingleTagStrategy::class.java) { it.setPreparingOrderActive() }

    override fun setPreparingOrderInactive() =
        run("setPreparingOrderInactive", AddToEndSingleTagStrategy::class.java) { it.setPreparingOrderInactive() }

    /**
     * Runs once on the views attached at the call, so a view that attaches later does not open the
     * delivery screen again.
     */
    override fun showOrderDelivery() =
        run("showOrderDelivery", OneExecutionStateStrategy::class.java) { it.showOrderDelivery() }
}
