/*
 * AuctionFragmentMvpViewState keeps each of these commands under its method name, so a view that
 * attaches later gets only the latest call of each.
 */
package unnamed

/** The auction form's own commands from MainAuctionPresenter, on top of the shared AuctionView ones. */
interface AuctionFragmentView : AuctionView {
    fun clearPriceInput()
    /**
     * Show and hide have separate tags. After showPriceLoading and then hidePriceLoading, both are
     * replayed in that order, so the loading ends hidden.
     */
    fun showPriceLoading(byButton: Boolean)
    fun hidePriceLoading(byButton: Boolean)
    fun setCurrency(currency: Country)
    fun setBidButtonText(byButton: Boolean)
    fun setSubmitButtonText(byButton: Boolean)
    fun setConfirmButtonText(byButton: Boolean)
    fun setRetryButtonText(byButton: Boolean)
    fun setPrimaryButtonText(byButton: Boolean)
    fun setBackButtonText(byButton: Boolean)
    fun setRaiseButtonText(byButton: Boolean)
    fun setNextButtonText(byButton: Boolean)
    fun selectTariff(tariffId: Int)
    fun showPrice(price: QuoteBase, byButton: Boolean)
    fun showLoading()
    fun hideLoading()
}
