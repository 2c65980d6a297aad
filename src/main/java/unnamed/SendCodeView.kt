/*
 * Declares the calls made on the code-entry screen: it is set up with titles, labels, mode and
 * code length, then updated with the code, the resend countdown, loading and enabled states, and
 * dialogs.
 */
package unnamed

import android.text.Spannable
import tgf.core.auth.domain.entity.TwoStepAuthMode

/** The code step of sign-in (SigninPasswordFragment): code entry, resend countdown and the notices. */
interface SendCodeView : AuthView {
    /**
     * spannable, codeHelper and mode are nullable, so implementations must handle their absence.
     */
    fun showAuthCodeScreen(
        titleText: CharSequence,
        spannable: Spannable?,
        codeLabel: String,
        resendCodeButtonText: String,
        codeHelper: MultiModeHolder?,
        mode: TwoStepAuthMode?,
        codeLength: Int
    )

    fun showInputError(onResume: Boolean)

    fun setCode(code: String)

    fun setResendCountdown(seconds: Int)

    fun setResendButtonLoading(loading: Boolean)

    fun setResendEnabled(enabled: Boolean)

    fun setInputsLoading(loading: Boolean)

    fun registerPhoneStateReceiver()

    fun showLockoutDialog()

    fun showNoticeDialog()
}
