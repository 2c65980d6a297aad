/*
 * Each method's strategy decides what a recreated screen gets back. AddToEndSingleTagStrategy
 * keeps only the newest command per tag, which here is the method name, so loading flags, the
 * countdown and the code screen are replayed. OneExecutionStateStrategy runs dialogs, errors,
 * captcha, code filling and navigation once and then drops them.
 */
package unnamed

import android.graphics.Bitmap
import android.text.Spannable
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import tgf.core.auth.domain.entity.TwoStepAuthMode

/**
 * Moxy view state for SendCodeView (the code step of sign-in): each call is queued as a command
 * under its strategy and forwarded to the attached views, so a recreated screen gets the state back.
 */
class SigninPasswordViewState : CommandViewState<SendCodeView>(), SendCodeView {
    /**
     * A later setLoading replaces the earlier one in the queue, so a reattached view sees only the
     * last value.
     */
    override fun setLoading(loading: Boolean) = run("setLoading", AddToEndSingleTagStrategy::class.java) { it.setLoading(loading) }

    /**
     * The captcha is shown once to the current views and is not shown again after recreation.
     */
    override fun showCaptcha(text: String, bitmap: Bitmap?, error: String, clipTrackingEnabled: Boolean, isFlash: Boolean) =
        run("showCaptcha", OneExecutionStateStrategy::class.java) { it.showCaptcha(text, bitmap, error, clipTrackingEnabled, isFlash) }

    override fun cancelCountdown() = run("cancelCountdown", OneExecutionStateStrategy::class.java) { it.cancelCountdown() }

    override fun openAccountBlocked() = run("openAccountBlocked", OneExecutionStateStrategy::class.java) { it.openAccountBlocked() }

    override fun onAuthCompleted() = run("onAuthCompleted", OneExecutionStateStrategy::class.java) { it.onAuthCompleted() }

    /**
     * A recreated screen rebuilds the code screen with the last title, helper, mode and code
     * length passed here.
     */
    override fun showAuthCodeScreen(
        titleText: CharSequence,
        spannable: Spannable?,
        codeLabel: String,
        resendCodeButtonText: String,
        codeHelper: MultiModeHolder?,
        mode: TwoStepAuthMode?,
        codeLength: Int
    ) = run("showAuthCodeScreen", AddToEndSingleTagStrategy::class.java) {
        it.showAuthCodeScreen(titleText, spannable, codeLabel, resendCodeButtonText, codeHelper, mode, codeLength)
    }

    override fun showInputError(onResume: Boolean) = run("showInputError", OneExecutionStateStrategy::class.java) { it.showInputError(onResume) }

    override fun setCode(code: String) = run("setCode", OneExecutionStateStrategy::class.java) { it.setCode(code) }

    /**
     * Each countdown tick replaces the previous one, so the queue holds one tick, not one per
     * second.
     */
    override fun setResendCountdown(seconds: Int) = run("setResendCountdown", AddToEndSingleTagStrategy::class.java) { it.setResendCountdown(seconds) }

    override fun setResendButtonLoading(loading: Boolean) =
        run("setResendButtonLoading", AddToEndSingleTagStrategy::class.java) { it.setResendButtonLoading(loading) }

    override fun setResendEnabled(enabled: Boolean) = run("setResendEnabled", AddToEndSingleTagStrategy::class.java) { it.setResendEnabled(enabled) }

    /**
     * SigninPasswordCallback kinds 0 and 1 call this around a code check, and only the latest
     * value is replayed.
     */
    override fun setInputsLoading(loading: Boolean) = run("setInputsLoading", AddToEndSingleTagStrategy::class.java) { it.setInputsLoading(loading) }

    override fun registerPhoneStateReceiver() =
        run("registerPhoneStateReceiver", OneExecutionStateStrategy::class.java) { it.registerPhoneStateReceiver() }

    override fun showLockoutDialog() = run("showLockoutDialog", OneExecutionStateStrategy::class.java) { it.showLockoutDialog() }

    override fun showNoticeDialog() = run("showNoticeDialog", OneExecutionStateStrategy::class.java) { it.showNoticeDialog() }
}
