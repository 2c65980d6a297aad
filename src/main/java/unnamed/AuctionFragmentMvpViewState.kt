package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy

/**
 * Moxy view state of the live AuctionFragmentView (MainAuctionPresenter, MainAuctionFragment): each
 * call is queued as a command under its strategy and forwarded to the attached views. Setters keep
 * their latest value for a view that attaches later (tagged by method name, since all commands
 * share one class); dialogs, screens and messages run once. The .java OrderViewState/
 * OrderPaymentViewState implement older shapes of these views.
 */
class AuctionFragmentMvpViewState : AuctionViewState<AuctionFragmentView>(), AuctionFragmentView {
    override fun clearPriceInput() =
        run("clearPriceInput", AddToEndSingleTagStrategy::class.java) { it.clearPriceInput() }

    override fun showPriceLoading(byButton: Boolean) =
        run("showPriceLoading", AddToEndSingleTagStrategy::class.java) { it.showPriceLoading(byButton) }

    override fun hidePriceLoading(byButton: Boolean) =
        run("hidePriceLoading", AddToEndSingleTagStrategy::class.java) { it.hidePriceLoading(byButton) }

    override fun setCurrency(currency: Country) =
        run("setCurrency", AddToEndSingleTagStrategy::class.java) { it.setCurrency(currency) }

    override fun setBidButtonText(byButton: Boolean) =
        run("setBidButtonText", AddToEndSingleTagStrategy::class.java) { it.setBidButtonText(byButton) }

    override fun setSubmitButtonText(byButton: Boolean) =
        run("setSubmitButtonText", AddToEndSingleTagStrategy::class.java) { it.setSubmitButtonText(byButton) }

    override fun setConfirmButtonText(byButton: Boolean) =
        run("setConfirmButtonText", AddToEndSingleTagStrategy::class.java) { it.setConfirmButtonText(byButton) }

    override fun setRetryButtonText(byButton: Boolean) =
        run("setRetryButtonText", AddToEndSingleTagStrategy::class.java) { it.setRetryButtonText(byButton) }

    override fun setPrimaryButtonText(byButton: Boolean) =
        run("setPrimaryButtonText", AddToEndSingleTagStrategy::class.java) { it.setPrimaryButtonText(byButton) }

    override fun setBackButtonText(byButton: Boolean) =
        run("setBackButtonText", AddToEndSingleTagStrategy::class.java) { it.setBackButtonText(byButton) }

    override fun setRaiseButtonText(byButton: Boolean) =
        run("setRaiseButtonText", AddToEndSingleTagStrategy::class.java) { it.setRaiseButtonText(byButton) }

    override fun setNextButtonText(byButton: Boolean) =
        run("setNextButtonText", AddToEndSingleTagStrategy::class.java) { it.setNextButtonText(byButton) }

    override fun selectTariff(tariffId: Int) =
        run("selectTariff", AddToEndSingleTagStrategy::class.java) { it.selectTariff(tariffId) }

    override fun showPrice(price: QuoteBase, byButton: Boolean) =
        run("showPrice", AddToEndSingleTagStrategy::class.java) { it.showPrice(price, byButton) }

    override fun showLoading() =
        run("showLoading", AddToEndSingleTagStrategy::class.java) { it.showLoading() }

    override fun hideLoading() =
        run("hideLoading", AddToEndSingleTagStrategy::class.java) { it.hideLoading() }
}
