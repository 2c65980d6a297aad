/*
 * Records each ProfileView command with a delivery strategy, so the presenter can call it whether
 * or not a fragment is attached. Seven commands are one-off: the toasts, the message dialog, the
 * keyboard, the popup dismissal, not-found and refill. They use OneExecutionStateStrategy, so they
 * reach a view once and are not replayed. All the others use AddToEndSingleTagStrategy, where a
 * new command drops the earlier one queued under the same tag and goes to the end. The activation
 * aliases such as showLoading are not overridden here, so they go through the interface defaults
 * and are queued as showPromoLoading and the like.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for ProfileView: each call is queued as a command under its strategy and forwarded to the
 * attached views, so a view that attaches later gets the recorded state.
 */
class ProfileViewState : CommandViewState<ProfileView>(), ProfileView {
    override fun showErrorToast() =
        run("showErrorToast", OneExecutionStateStrategy::class.java) { it.showErrorToast() }

    override fun hideKeyboard() =
        run("hideKeyboard", OneExecutionStateStrategy::class.java) { it.hideKeyboard() }

    /**
     * This is queued under its own name, apart from showLoader, so both can stay queued. For
     * example, showLoader, hideLoader, showLoader leaves hideLoader then showLoader, and a newly
     * attached view ends with the loader shown.
     */
    override fun hideLoader() =
        run("hideLoader", AddToEndSingleTagStrategy::class.java) { it.hideLoader() }

    /**
     * Only the latest balance is kept for replay: showBalance(10) then showBalance(20) leaves only
     * the second one queued.
     */
    override fun showBalance(balance: Int) =
        run("showBalance", AddToEndSingleTagStrategy::class.java) { it.showBalance(balance) }

    override fun setHelpBadge(count: Int) =
        run("setHelpBadge", AddToEndSingleTagStrategy::class.java) { it.setHelpBadge(count) }

    override fun showDiscount(discount: String) =
        run("showDiscount", AddToEndSingleTagStrategy::class.java) { it.showDiscount(discount) }

    override fun showPromoInfo(promo: PromoCodeEntity) =
        run("showPromoInfo", AddToEndSingleTagStrategy::class.java) { it.showPromoInfo(promo) }

    override fun showLoader() =
        run("showLoader", AddToEndSingleTagStrategy::class.java) { it.showLoader() }

    override fun showPromoError(promo: PromoCodeEntity) =
        run("showPromoError", AddToEndSingleTagStrategy::class.java) { it.showPromoError(promo) }

    override fun stopAvatarAnimation() =
        run("stopAvatarAnimation", AddToEndSingleTagStrategy::class.java) { it.stopAvatarAnimation() }

    override fun showSubtitle(subtitle: String?) =
        run("showSubtitle", AddToEndSingleTagStrategy::class.java) { it.showSubtitle(subtitle) }

    override fun setOrdersBadge(count: Int) =
        run("setOrdersBadge", AddToEndSingleTagStrategy::class.java) { it.setOrdersBadge(count) }

    override fun startAvatarAnimation() =
        run("startAvatarAnimation", AddToEndSingleTagStrategy::class.java) { it.startAvatarAnimation() }

    override fun hideDiscount() =
        run("hideDiscount", AddToEndSingleTagStrategy::class.java) { it.hideDiscount() }

    override fun hideBalance() =
        run("hideBalance", AddToEndSingleTagStrategy::class.java) { it.hideBalance() }

    /**
     * This is paired with hideBlocks under a different name, so on replay whichever of the two was
     * called last runs after the other.
     */
    override fun showBlocks() =
        run("showBlocks", AddToEndSingleTagStrategy::class.java) { it.showBlocks() }

    override fun hideBlocks() =
        run("hideBlocks", AddToEndSingleTagStrategy::class.java) { it.hideBlocks() }

    override fun loadAvatar(url: UrlCacheKey) =
        run("loadAvatar", AddToEndSingleTagStrategy::class.java) { it.loadAvatar(url) }

    override fun showMessageDialog(text: String) =
        run("showMessageDialog", OneExecutionStateStrategy::class.java) { it.showMessageDialog(text) }

    override fun showPromoLoading() =
        run("showPromoLoading", AddToEndSingleTagStrategy::class.java) { it.showPromoLoading() }

    override fun onPromoIdle() =
        run("onPromoIdle", AddToEndSingleTagStrategy::class.java) { it.onPromoIdle() }

    override fun refreshMenu() =
        run("refreshMenu", AddToEndSingleTagStrategy::class.java) { it.refreshMenu() }

    override fun updatePromoState() =
        run("updatePromoState", AddToEndSingleTagStrategy::class.java) { it.updatePromoState() }

    override fun showTitle(title: String?) =
        run("showTitle", AddToEndSingleTagStrategy::class.java) { it.showTitle(title) }

    /**
     * Toasts and message dialogs are one-off, so a fragment that is re-created or re-attached does
     * not show the same text again.
     */
    override fun showToast(text: String) =
        run("showToast", OneExecutionStateStrategy::class.java) { it.showToast(text) }

    override fun dismissPromoPopup() =
        run("dismissPromoPopup", OneExecutionStateStrategy::class.java) { it.dismissPromoPopup() }

    override fun showEmail(email: String?) =
        run("showEmail", AddToEndSingleTagStrategy::class.java) { it.showEmail(email) }

    override fun hidePromoLoading() =
        run("hidePromoLoading", AddToEndSingleTagStrategy::class.java) { it.hidePromoLoading() }

    override fun showPromoName(name: String) =
        run("showPromoName", AddToEndSingleTagStrategy::class.java) { it.showPromoName(name) }

    override fun showNotFound() =
        run("showNotFound", OneExecutionStateStrategy::class.java) { it.showNotFound() }

    /**
     * A refill opens the personal account page, so replaying it on re-attach would open the page a
     * second time; it runs only once.
     */
    override fun showRefill(amount: Int) =
        run("showRefill", OneExecutionStateStrategy::class.java) { it.showRefill(amount) }
}
