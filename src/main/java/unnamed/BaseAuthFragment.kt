/*
 * Shared base for auth screens that implements AuthView by driving one lazily built
 * CaptchaFragment dialog. The dialog's code, cancel and resend events go to the presenter.
 * showCaptcha creates and fills the dialog, and setLoading, cancelCountdown and onDestroy only act
 * on it once it exists. Calls made before the first showCaptcha, or after one made without a
 * context, do nothing. onAuthCompleted hands control to StartActivity on the UI thread.
 */
package unnamed

import android.content.Intent
import android.graphics.Bitmap
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountBlockedActivity
import ru.seltetia.cydera.ui.screens.auth.BaseAuthPresenter

abstract class BaseAuthFragment<T : BaseAuthPresenter<*>> : BaseFragment(), AuthView {
    /**
     * Stays null until the first showCaptcha runs with an attached context; after that the same
     * dialog is reused for every later captcha.
     */
    var codeInput: CaptchaFragment? = null

    /**
     * Clip tracking and showing/dismissing the dialog always switch together, so they never disagree.
     */
    final override fun setLoading(loading: Boolean) {
        if (loading) {
            val input = this.codeInput
            if (input != null) {
                input.clipEnabled = true
                (input.dialog as AppAlertDialog?)?.show()
            }
        } else {
            val input = this.codeInput
            if (input != null) {
                input.clipEnabled = false
                (input.dialog as AppAlertDialog?)?.dismiss()
            }
        }
    }

    final override fun showCaptcha(text: String, bitmap: Bitmap?, error: String, clipTrackingEnabled: Boolean, isFlash: Boolean) {
        // The dialog is built only once, so clipTrackingEnabled is taken from the first call;
        // later calls change only what is shown.
        if (this.codeInput == null) {
            val ctx = context
            if (ctx != null) {
                this.codeInput = CaptchaFragment(ctx, clipTrackingEnabled,
                    { code: String -> presenter.onCodeReceived(code) },
                    { presenter.onCodeCancel() },
                    { presenter.resendSMS() }
                )
            }
        }

        val input = this.codeInput
        if (input != null) {
            val inputField = input.inputField as EditText?
            input.errorMessage = text
            val title = input.titleView as TextView?
            if (title != null) {
                title.text = text
            }
            val imageView = input.imageView as ImageView?
            if (imageView != null) {
                imageView.setImageBitmap(bitmap)
            }
            if (inputField != null) {
                // Any earlier entry is cleared each time the captcha is shown again.
                inputField.setText("")
            }
            val inputLayout = input.inputLayout as TextInputLayout?
            if (inputLayout != null) {
                // An empty error string removes the error line instead of showing a blank one.
                inputLayout.error = if (error.length <= 0) null else error
            }
            // With isFlash the keyboard is numeric and accepts a sign; otherwise it is plain text
            // with suggestions turned off.
            val inputType = if (isFlash) {
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            } else {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            }
            if (inputField != null) {
                inputField.inputType = inputType
            }
            (input.dialog as AppAlertDialog?)?.show()

            // Focus is requested 1000 ms after show, and inputField is looked up again at that
            // moment rather than reusing the earlier reference.
            AndroidUtils.runDelayed(1000L) {
                (input.inputField as EditText?)?.requestFocus()
            }
        }
    }

    final override fun cancelCountdown() {
        val input = this.codeInput
        if (input != null) {
            (input.dialog as AppAlertDialog?)?.cancel()
        }
    }

    final override fun openAccountBlocked() {
        val activity = activity
        if (activity != null) {
            startActivity(Intent(
                activity,
                NotificationAccountBlockedActivity::class.java
            ))
        }
    }

    final override fun onAuthCompleted() {
        // A safe cast is used, so a host that is not StartActivity opens nothing here.
        val startActivity = activity as? StartActivity
        startActivity?.runOnUiThread { startActivity.openMainUi() }

        val userId = getUserSession().getUserId()
        if (userId != null && userId.length > 0) {
            // Throws when the fragment is no longer attached
            requireContext()
        }
    }

    /**
     * The dialog is cancelled so it does not stay open after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        val input = this.codeInput
        if (input != null) {
            (input.dialog as AppAlertDialog?)?.cancel()
        }
    }

    /**
     * Supplies the session whose user id onAuthCompleted checks.
     */
    abstract fun getUserSession(): AuthSession

    /**
     * Receives the captcha code, cancel and resend events wired up in showCaptcha.
     */
    abstract val presenter: T
}
