package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for PaymentSettingsPromoView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state.
 */
class PaymentSettingsPromoViewState2 : MvpViewState<PaymentSettingsPromoView>(), PaymentSettingsPromoView {
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        val action: (PaymentSettingsPromoView) -> Unit,
    ) : ViewCommand<PaymentSettingsPromoView>(tag, strategy) {
        override fun apply(view: PaymentSettingsPromoView) = action(view)
    }

    private fun run(tag: String, strategy: Class<out StateStrategy>, action: (PaymentSettingsPromoView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }

    override fun showList() =
        run("showList", AddToEndSingleStrategy::class.java) { it.showList() }

    override fun startPresenterLoad() =
        run("startPresenterLoad", OneExecutionStateStrategy::class.java) { it.startPresenterLoad() }

    override fun onPromoCodeApplied() =
        run("onPromoCodeApplied", AddToEndSingleStrategy::class.java) { it.onPromoCodeApplied() }

    override fun selectPromoCode(promoCode: String?) =
        run("selectPromoCode", AddToEndSingleStrategy::class.java) { it.selectPromoCode(promoCode) }

    override fun showEmptyMessage() =
        run("showEmptyMessage", OneExecutionStateStrategy::class.java) { it.showEmptyMessage() }

    override fun showConnectionError() =
        run("showConnectionError", OneExecutionStateStrategy::class.java) { it.showConnectionError() }

    override fun disableInput() =
        run("disableInput", AddToEndSingleStrategy::class.java) { it.disableInput() }

    override fun enableInput() =
        run("enableInput", AddToEndSingleStrategy::class.java) { it.enableInput() }

    override fun showErrorDialog(error: String) =
        run("showErrorDialog", OneExecutionStateStrategy::class.java) { it.showErrorDialog(error) }

    override fun hideMessage() =
        run("hideMessage", AddToEndSingleStrategy::class.java) { it.hideMessage() }

    override fun showLoadingDialog() =
        run("showLoadingDialog", OneExecutionStateStrategy::class.java) { it.showLoadingDialog() }

    override fun showLoading() =
        run("showLoading", AddToEndSingleStrategy::class.java) { it.showLoading() }

    override fun hideLoading() =
        run("hideLoading", AddToEndSingleStrategy::class.java) { it.hideLoading() }

    override fun setPromoCodes(promocodes: List<PromoCodeEntity>) =
        run("setPromoCodes", AddToEndSingleStrategy::class.java) { it.setPromoCodes(promocodes) }

    override fun hideSubmitButton() =
        run("hideSubmitButton", AddToEndSingleStrategy::class.java) { it.hideSubmitButton() }

    override fun showSubmitButton() =
        run("showSubmitButton", AddToEndSingleStrategy::class.java) { it.showSubmitButton() }

    override fun setSubmitEnabled(enabled: Boolean) =
        run("setSubmitEnabled", AddToEndSingleStrategy::class.java) { it.setSubmitEnabled(enabled) }

    override fun hideList() =
        run("hideList", AddToEndSingleStrategy::class.java) { it.hideList() }

    override fun close() =
        run("close", OneExecutionStateStrategy::class.java) { it.close() }

}
