/*
 * Records the promo screen's commands. Six calls use OneExecutionStateStrategy and reach a view
 * only once: starting the presenter load, the empty message, the connection error, the error
 * dialog, the loading dialog and close. A recreated screen is therefore not closed or reloaded
 * again by replay. The rest use AddToEndSingleTagStrategy, where a new command replaces a queued
 * one of the same tag and goes to the end.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for PaymentSettingsPromoView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state.
 */
class PaymentSettingsPromoViewState2 : CommandViewState<PaymentSettingsPromoView>(), PaymentSettingsPromoView {
    override fun showList() =
        run("showList", AddToEndSingleTagStrategy::class.java) { it.showList() }

    /**
     * One-shot, so a view that attaches again does not restart the load through replay.
     */
    override fun startPresenterLoad() =
        run("startPresenterLoad", OneExecutionStateStrategy::class.java) { it.startPresenterLoad() }

    override fun onPromoCodeApplied() =
        run("onPromoCodeApplied", AddToEndSingleTagStrategy::class.java) { it.onPromoCodeApplied() }

    override fun selectPromoCode(promoCode: String?) =
        run("selectPromoCode", AddToEndSingleTagStrategy::class.java) { it.selectPromoCode(promoCode) }

    /**
     * The empty message is one-shot while hideMessage stays queued, so a view attaching later
     * replays a sent hideMessage but never the message itself.
     */
    override fun showEmptyMessage() =
        run("showEmptyMessage", OneExecutionStateStrategy::class.java) { it.showEmptyMessage() }

    override fun showConnectionError() =
        run("showConnectionError", OneExecutionStateStrategy::class.java) { it.showConnectionError() }

    override fun disableInput() =
        run("disableInput", AddToEndSingleTagStrategy::class.java) { it.disableInput() }

    override fun enableInput() =
        run("enableInput", AddToEndSingleTagStrategy::class.java) { it.enableInput() }

    override fun showErrorDialog(error: String) =
        run("showErrorDialog", OneExecutionStateStrategy::class.java) { it.showErrorDialog(error) }

    override fun hideMessage() =
        run("hideMessage", AddToEndSingleTagStrategy::class.java) { it.hideMessage() }

    override fun showLoadingDialog() =
        run("showLoadingDialog", OneExecutionStateStrategy::class.java) { it.showLoadingDialog() }

    /**
     * showLoading and hideLoading each keep only their latest entry; replay runs them in the order
     * they were last added, so the later call decides what a new view shows.
     */
    override fun showLoading() =
        run("showLoading", AddToEndSingleTagStrategy::class.java) { it.showLoading() }

    override fun hideLoading() =
        run("hideLoading", AddToEndSingleTagStrategy::class.java) { it.hideLoading() }

    override fun setPromoCodes(promocodes: List<PromoCodeEntity>) =
        run("setPromoCodes", AddToEndSingleTagStrategy::class.java) { it.setPromoCodes(promocodes) }

    override fun hideSubmitButton() =
        run("hideSubmitButton", AddToEndSingleTagStrategy::class.java) { it.hideSubmitButton() }

    override fun showSubmitButton() =
        run("showSubmitButton", AddToEndSingleTagStrategy::class.java) { it.showSubmitButton() }

    /**
     * Only the newest enabled value survives in the queue; earlier ones are replaced.
     */
    override fun setSubmitEnabled(enabled: Boolean) =
        run("setSubmitEnabled", AddToEndSingleTagStrategy::class.java) { it.setSubmitEnabled(enabled) }

    override fun hideList() =
        run("hideList", AddToEndSingleTagStrategy::class.java) { it.hideList() }

    override fun close() =
        run("close", OneExecutionStateStrategy::class.java) { it.close() }

}
