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
}
