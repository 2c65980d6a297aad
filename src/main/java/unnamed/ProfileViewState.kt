package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for ProfileView: each call is queued as a command under its strategy and forwarded to the
 * attached views, so a view that attaches later gets the recorded state.
 */
class ProfileViewState : MvpViewState<ProfileView>(), ProfileView {
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        val action: (ProfileView) -> Unit,
    ) : ViewCommand<ProfileView>(tag, strategy) {
        override fun apply(view: ProfileView) = action(view)
    }

    private fun run(tag: String, strategy: Class<out StateStrategy>, action: (ProfileView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }

    override fun showErrorToast() =
        run("showErrorToast", OneExecutionStateStrategy::class.java) { it.showErrorToast() }

    override fun hideKeyboard() =
        run("hideKeyboard", OneExecutionStateStrategy::class.java) { it.hideKeyboard() }

    override fun hideLoader() =
        run("hideLoader", AddToEndSingleStrategy::class.java) { it.hideLoader() }

    override fun showBalance(balance: Int) =
        run("showBalance", AddToEndSingleStrategy::class.java) { it.showBalance(balance) }

    override fun setHelpBadge(count: Int) =
        run("setHelpBadge", AddToEndSingleStrategy::class.java) { it.setHelpBadge(count) }

    override fun showDiscount(discount: String) =
        run("showDiscount", AddToEndSingleStrategy::class.java) { it.showDiscount(discount) }

    override fun showPromoInfo(promo: PromoCodeEntity) =
        run("showPromoInfo", AddToEndSingleStrategy::class.java) { it.showPromoInfo(promo) }

    override fun showLoader() =
        run("showLoader", AddToEndSingleStrategy::class.java) { it.showLoader() }

    override fun showPromoError(promo: PromoCodeEntity) =
        run("showPromoError", AddToEndSingleStrategy::class.java) { it.showPromoError(promo) }

    override fun stopAvatarAnimation() =
        run("stopAvatarAnimation", AddToEndSingleStrategy::class.java) { it.stopAvatarAnimation() }

    override fun showSubtitle(subtitle: String?) =
        run("showSubtitle", AddToEndSingleStrategy::class.java) { it.showSubtitle(subtitle) }

    override fun setOrdersBadge(count: Int) =
        run("setOrdersBadge", AddToEndSingleStrategy::class.java) { it.setOrdersBadge(count) }

    override fun startAvatarAnimation() =
        run("startAvatarAnimation", AddToEndSingleStrategy::class.java) { it.startAvatarAnimation() }

    override fun hideDiscount() =
        run("hideDiscount", AddToEndSingleStrategy::class.java) { it.hideDiscount() }

    override fun hideBalance() =
        run("hideBalance", AddToEndSingleStrategy::class.java) { it.hideBalance() }

    override fun showBlocks() =
        run("showBlocks", AddToEndSingleStrategy::class.java) { it.showBlocks() }

    override fun hideBlocks() =
        run("hideBlocks", AddToEndSingleStrategy::class.java) { it.hideBlocks() }

    override fun loadAvatar(url: UrlCacheKey) =
        run("loadAvatar", AddToEndSingleStrategy::class.java) { it.loadAvatar(url) }

    override fun showMessageDialog(text: String) =
        run("showMessageDialog", OneExecutionStateStrategy::class.java) { it.showMessageDialog(text) }

    override fun showPromoLoading() =
        run("showPromoLoading", AddToEndSingleStrategy::class.java) { it.showPromoLoading() }

    override fun onPromoIdle() =
        run("onPromoIdle", AddToEndSingleStrategy::class.java) { it.onPromoIdle() }

    override fun refreshMenu() =
        run("refreshMenu", AddToEndSingleStrategy::class.java) { it.refreshMenu() }

    override fun updatePromoState() =
        run("updatePromoState", AddToEndSingleStrategy::class.java) { it.updatePromoState() }

    override fun showTitle(title: String?) =
        run("showTitle", AddToEndSingleStrategy::class.java) { it.showTitle(title) }

    override fun showToast(text: String) =
        run("showToast", OneExecutionStateStrategy::class.java) { it.showToast(text) }

    override fun dismissPromoPopup() =
        run("dismissPromoPopup", OneExecutionStateStrategy::class.java) { it.dismissPromoPopup() }

    override fun showEmail(email: String?) =
        run("showEmail", AddToEndSingleStrategy::class.java) { it.showEmail(email) }

    override fun hidePromoLoading() =
        run("hidePromoLoading", AddToEndSingleStrategy::class.java) { it.hidePromoLoading() }

    override fun showPromoName(name: String) =
        run("showPromoName", AddToEndSingleStrategy::class.java) { it.showPromoName(name) }
}
