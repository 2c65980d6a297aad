/*
 * Every GetCodeView call becomes a tagged command. Lasting screen state (loading flags, phone
 * text, template, button visibility, initial state) uses AddToEndSingleTagStrategy. Dialogs,
 * navigation, keyboard hiding and messages use OneExecutionStateStrategy, so a reattached view
 * does not run them again. Each show and hide pair shares one tag, so only the later call of the
 * pair stays queued and is replayed.
 */
package unnamed

import android.graphics.Bitmap
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import tgf.core.auth.domain.entity.TwoStepAuthMode

/**
 * Moxy view state for GetCodeView (the phone step of sign-in): each call is queued as a command
 * under its strategy and forwarded to the attached views, so a recreated screen gets the state back.
 */
class GetCodeViewState : CommandViewState<GetCodeView>(), GetCodeView {
    /**
     * setLoading and setLoading2 have separate tags, so both flags are kept and replayed
     * independently.
     */
    override fun setLoading(loading: Boolean) = run("setLoading", AddToEndSingleTagStrategy::class.java) { it.setLoading(loading) }

    /**
     * The captcha reaches one attached view once and is not replayed after the screen is
     * recreated.
     */
    override fun showCaptcha(text: String, bitmap: Bitmap?, error: String, clipTrackingEnabled: Boolean, isFlash: Boolean) =
        run("showCaptcha", OneExecutionStateStrategy::class.java) { it.showCaptcha(text, bitmap, error, clipTrackingEnabled, isFlash) }

    override fun cancelCountdown() = run("cancelCountdown", OneExecutionStateStrategy::class.java) { it.cancelCountdown() }

    override fun openAccountBlocked() = run("openAccountBlocked", OneExecutionStateStrategy::class.java) { it.openAccountBlocked() }

    override fun onAuthCompleted() = run("onAuthCompleted", OneExecutionStateStrategy::class.java) { it.onAuthCompleted() }

    /**
     * Shares the "progress" tag with hideProgressDialog. A show followed by a hide leaves only the
     * hide queued, so a recreated screen opens no dialog.
     */
    override fun showProgressDialog() = run("progress", AddToEndSingleTagStrategy::class.java) { it.showProgressDialog() }

    override fun hideProgressDialog() = run("progress", AddToEndSingleTagStrategy::class.java) { it.hideProgressDialog() }

    override fun requestPhoneHint() = run("requestPhoneHint", OneExecutionStateStrategy::class.java) { it.requestPhoneHint() }

    override fun startPhoneNumberHint() = run("startPhoneNumberHint", OneExecutionStateStrategy::class.java) { it.startPhoneNumberHint() }

    override fun setPhoneText(phone: String) = run("setPhoneText", AddToEndSingleTagStrategy::class.java) { it.setPhoneText(phone) }

    override fun setPhoneTemplate(template: CountryPhoneCode) =
        run("setPhoneTemplate", AddToEndSingleTagStrategy::class.java) { it.setPhoneTemplate(template) }

    override fun showCallsPermissionDialog() =
        run("showCallsPermissionDialog", OneExecutionStateStrategy::class.java) { it.showCallsPermissionDialog() }

    /**
     * A one-time navigation step; the phone number, password flag, two-step mode and digit count
     * pass straight through to the view.
     */
    override fun openConfirmCode(phoneNumber: String, hasPassword: Boolean, twoStepAuthMode: TwoStepAuthMode?, numbersCountToCheck: Int?) =
        run("openConfirmCode", OneExecutionStateStrategy::class.java) {
            it.openConfirmCode(phoneNumber, hasPassword, twoStepAuthMode, numbersCountToCheck)
        }

    override fun hideKeyboard() = run("hideKeyboard", OneExecutionStateStrategy::class.java) { it.hideKeyboard() }

    override fun setLoading2(isLoading: Boolean) = run("setLoading2", AddToEndSingleTagStrategy::class.java) { it.setLoading2(isLoading) }

    override fun setPasswordButtonVisible(visible: Boolean) =
        run("setPasswordButtonVisible", AddToEndSingleTagStrategy::class.java) { it.setPasswordButtonVisible(visible) }

    override fun launchTemplateSearch() = run("launchTemplateSearch", OneExecutionStateStrategy::class.java) { it.launchTemplateSearch() }

    /**
     * showLoader and hideLoader share the "loader" tag, apart from "progress", so the loader and
     * the progress dialog are tracked separately.
     */
    override fun showLoader() = run("loader", AddToEndSingleTagStrategy::class.java) { it.showLoader() }

    override fun hideLoader() = run("loader", AddToEndSingleTagStrategy::class.java) { it.hideLoader() }

    override fun showCustomMessage(error: ApiError?, message: String?) =
        run("showCustomMessage", OneExecutionStateStrategy::class.java) { it.showCustomMessage(error, message) }

    /**
     * Kept as a one-time event, so a null number (none found) is delivered once, like any other.
     */
    override fun showPhoneNumber(phone: String?) = run("showPhoneNumber", OneExecutionStateStrategy::class.java) { it.showPhoneNumber(phone) }

    /**
     * The initial state is kept and replayed, unlike the one-time events around it.
     */
    override fun showInitialState() = run("showInitialState", AddToEndSingleTagStrategy::class.java) { it.showInitialState() }

    override fun showFlashCallHint() = run("showFlashCallHint", OneExecutionStateStrategy::class.java) { it.showFlashCallHint() }
}
