/*
 * Declares only the calls the order form adds on top of AuctionView. With no strategy annotations
 * here, OrderDetailsMvpViewState decides how each call is queued.
 */
package unnamed

/** The order form's own commands from MainOrderPresenter, on top of the shared AuctionView ones. */
interface OrderDetailsView : AuctionView {
    fun showPrice(price: QuoteBase, isAuction: Boolean, isFromCache: Boolean)
    fun hideTooltip()
    fun setPriceHidden(isFromCache: Boolean)
    fun setAuctionVisible(isVisible: Boolean)
    fun setAuctionButtonEnabled(isEnabled: Boolean)
    fun setOrderButtonHint(hint: String?, isLoading: Boolean)
    fun setConfirmButtonState(isLoading: Boolean)
    fun setOrderButtonLoading(isLoading: Boolean)
    fun setSearchButtonState(isLoading: Boolean)
    fun setCallButtonState(isLoading: Boolean)
    fun setDetailsButtonState(isLoading: Boolean)
    fun setCancelButtonState(isLoading: Boolean)
    fun setAcceptButtonState(isLoading: Boolean)
    fun setRouteButtonState(isLoading: Boolean)
    fun setPaymentButtonState(isLoading: Boolean)
    fun setInsuranceButtonState(isLoading: Boolean)
    fun setContinueButtonState(isLoading: Boolean)
    fun showTooltip(messageRes: Int, length: Int)
    fun setPreparingOrderActive()
    fun setPreparingOrderInactive()
    /**
     * This is the only method here that OrderDetailsMvpViewState runs once instead of replaying.
     */
    fun showOrderDelivery()
}
