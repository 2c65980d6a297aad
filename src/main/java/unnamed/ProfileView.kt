package unnamed

import moxy.MvpView

/** The commands ProfileMenuPresenter sends to the profile menu (ProfileMenuFragment) through ProfileViewState. */
interface ProfileView : MvpView {
    fun showErrorToast()
    fun hideKeyboard()
    fun hideLoader()
    fun showBalance(balance: Int)
    fun setHelpBadge(count: Int)
    fun showDiscount(discount: String)
    fun showPromoInfo(promo: PromoCodeEntity)
    fun showLoader()
    fun showPromoError(promo: PromoCodeEntity)
    fun stopAvatarAnimation()
    fun showSubtitle(subtitle: String?)
    fun setOrdersBadge(count: Int)
    fun startAvatarAnimation()
    fun hideDiscount()
    fun hideBalance()
    /** Both the balance and the discount block show: the divider between them shows too. */
    fun showBlocks()
    fun hideBlocks()
    fun loadAvatar(url: UrlCacheKey)
    fun showMessageDialog(text: String)
    fun showPromoLoading()
    fun onPromoIdle()
    fun refreshMenu()
    fun updatePromoState()
    fun showTitle(title: String?)
    fun showToast(text: String)
    fun dismissPromoPopup()
    fun showEmail(email: String?)
    fun hidePromoLoading()
    fun showPromoName(name: String)

    // The promo code activation's (ActivatePromoLambda's) names for the promo commands above.
    fun showLoading() = showPromoLoading()
    fun hideLoading() = hidePromoLoading()
    fun showMessage(text: String) = showMessageDialog(text)
    fun showError(text: String) = showMessageDialog(text)
    fun showPromo(promo: PromoCodeEntity) = showPromoInfo(promo)
    /** The entered code is not among the user's codes. */
    fun showNotFound()
    /** A balance refill code was taken ([amount] added): the personal account page opens. */
    fun showRefill(amount: Int)
}
