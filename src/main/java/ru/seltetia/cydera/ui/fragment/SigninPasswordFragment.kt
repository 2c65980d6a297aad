/*
 * Runs the SMS-code step of sign-in. User taps, the keyboard's done action and codes read from
 * incoming SMS all go to presenter.checkCode, and the presenter drives the screen back through the
 * view methods here: progress, resend countdown, captcha and error dialogs. onCreateView sets up
 * an SMS retriever, and onViewCreated wires listeners and applies the launch arguments only on
 * first creation. Dialogs are kept in fields so they can be reused or replaced. onDestroy
 * dismisses every dialog and unregisters the retriever's receiver.
 */
package ru.seltetia.cydera.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.github.razir.progressbutton.bindProgressButton
import com.google.android.material.button.MaterialButton

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.SigninPasswordPresenter
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountBlockedActivity

import unnamed.AppAlertDialog
import unnamed.AppPreferences
import unnamed.BaseFragment
import unnamed.CaptchaDialog
import unnamed.DialogFactory
import unnamed.PhoneUtils
import unnamed.ResourceUtils
import unnamed.SigninPasswordView
import unnamed.SmsRetrieverHelper
import unnamed.SpannableTextBuilder
import unnamed.hideProgress
import unnamed.showProgress
import unnamed.updateTextColorFromTheme

/**
 * Each view method here is called by the presenter, and this fragment also calls them through
 * presenter.viewState rather than directly.
 */
class SigninPasswordFragment : BaseFragment(), SigninPasswordView {

    @InjectPresenter
    lateinit var presenter: SigninPasswordPresenter

    /**
     * These view references are set in onCreateView and always used with null-safe calls.
     */
    private var continueButton: MaterialButton? = null
    private var resendButton: MaterialButton? = null
    private var phoneHint: TextView? = null
    private var codeInput: EditText? = null

    /**
     * messageDialog and confirmDialog are rebuilt on each call, while errorDialog,
     * connectionDialog and retryDialog are built once and then reused.
     */
    private var messageDialog: AppAlertDialog? = null
    private var errorDialog: AppAlertDialog? = null
    private var connectionDialog: AppAlertDialog? = null

    private var captchaDialog: CaptchaDialog? = null

    private var retryDialog: AppAlertDialog? = null
    private var confirmDialog: AppAlertDialog? = null

    /**
     * Kept so its receiver can be unregistered when the view is rebuilt and in onDestroy.
     */
    private var smsRetriever: SmsRetrieverHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_sign_in_password, container, false)

        resendButton = view.findViewById(R.id.resend_button)
        continueButton = view.findViewById(R.id.continue_button)
        phoneHint = view.findViewById(R.id.phone_number_hint)
        codeInput = view.findViewById(R.id.sms_code_input)

        // A receiver left from an earlier view is unregistered before a new one replaces it.
        smsRetriever?.let {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // startSmsRetriever failed, so the exception is swallowed.
            try {
                it.context.unregisterReceiver(it.receiver)
            } catch (e: Exception) {
                // Do nothing
            }
        }

        val retriever = SmsRetrieverHelper(inflater.context) { message ->

            // The code is the digits before the first space of the first line, else those after its last space
            val code = runCatching {
                // Example: "1234 is your code" gives "1234" from the first word. "Your code: 5678"
                // has no digits in "Your", so the text after the last space gives "5678". "Hello"
                // has no space and gives null, and so does a last word without digits, through
                // takeIf.
                message
                        .split("\n")
                        .getOrNull(0)
                        ?.let { firstLine ->
                            val firstSpace = firstLine.indexOf(' ')
                            val lastSpace = firstLine.lastIndexOf(' ')

                            // digitsOf keeps every digit in the word, so "12-34" yields "1234".
                            if (firstSpace != -1 && firstLine.substring(0, firstSpace).digitsOf().isNotEmpty()) {
                                firstLine.substring(0, firstSpace).digitsOf()
                            } else if (lastSpace != -1) {
                                firstLine.substring(lastSpace).digitsOf().takeIf { it.isNotEmpty() }
                            } else {
                                null
                            }
                        }
            }.getOrNull()

            // The code is put into the input first, so the user sees the same value that is being
            // checked.
            if (code != null && code.isNotEmpty()) {
                presenter.viewState.setSmsCode(code)
                presenter.checkCode(code)
            }
        }
        this.smsRetriever = retriever

        // The receiver is registered only when the retriever task succeeds; if it fails, auto-read
        // never fires.
        val task = retriever.client.startSmsRetriever()
        task.addOnSuccessListener { retriever.registerReceiver() }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        resendButton?.setOnClickListener {
            presenter.onResendButtonClicked()
        }

        continueButton?.setOnClickListener {
            presenter.checkCode(codeInput?.text.toString())
        }

        phoneHint?.setOnClickListener { presenter.onPhoneNumberClicked() }

        continueButton?.let {
            // Binding is needed before showProgress and hideProgress can be used on these buttons
            // in setResendProgress and setContinueProgress.
            bindProgressButton(it)
            it.updateTextColorFromTheme()
        }
        resendButton?.let {
            bindProgressButton(it)
            it.updateTextColorFromTheme()
        }

        // Accepts the keyboard's done action or a hardware Enter on key release. Returning true
        // marks the event as handled.
        codeInput?.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (actionId == EditorInfo.IME_NULL && event?.keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_UP)) {
                presenter.checkCode(codeInput?.text.toString())
                true
            } else {
                false
            }
        }

        val args = arguments

        // Runs only on first creation. After the fragment is recreated, the presenter's own state
        // stands and the arguments are not applied again.
        if (savedInstanceState == null) {
            if (args != null && args.getBoolean(EXTRA_CODE_SENT, false)) {
                // The code sent before this screen opened counts as the first attempt, and the
                // resend countdown starts for it.
                presenter.sendAttempts++
                presenter.startResendTimer()
            }

            // Known-password mode hides the phone hint and gives the resend button another label.
            if (args != null && args.getBoolean(EXTRA_KNOWN_PASSWORD, false)) {
                presenter.viewState.hidePhoneHint()
                presenter.viewState.setResendButtonText(R.string.text_reccuring_clear)
            } else {
                presenter.viewState.showPhoneHint()
                presenter.viewState.setResendButtonText(R.string.text_resend)
                val phoneNumber = args?.getString(EXTRA_PHONE_NUMBER, "") ?: ""
                val phoneInfo = PhoneUtils.parse(phoneNumber)
                // invalidPhone is true when the number cannot be parsed or fails validation,
                // including an empty or missing argument.
                presenter.invalidPhone = !(phoneInfo != null && phoneInfo.isValid)
                presenter.viewState.showPhoneNumber(phoneNumber)
            }
        }

        // Focus is requested after a 500 ms delay on the main thread rather than at once.
        Handler(Looper.getMainLooper())
                .postDelayed({ codeInput?.requestFocus() }, 500)

    }

    override fun showToast(alertResId: Int) {
        context?.let { Toast.makeText(it, alertResId, Toast.LENGTH_SHORT).show() }
    }

    override fun showSendCodeRetryDialog() {
        activity?.let { activity ->

            val rBuilder = retryDialog ?: DialogFactory.createRetryDialog(activity) {
                // Clicks do nothing while the countdown runs or a send is in progress. Example:
                // with sendAttempts at 1 after the launch send, the first retry makes it 2 and
                // requests an SMS, and the next makes it 3 and requests a call instead.
                if (presenter.resendSeconds <= 0 && !presenter.isSending) {
                    if (++presenter.sendAttempts <= 2) {
                        presenter.requestCode("", false)
                    } else presenter.requestCall()
                }
            }

            rBuilder.let {
                // The dialog is stored so that later calls show the same instance.
                this.retryDialog = it
                it.show()
            }
        }

    }

    override fun setResendButtonText(retryResId: Int) {
        resendButton?.setText(retryResId)
    }

    override fun showPhoneHint() {
        phoneHint?.visibility = View.VISIBLE
    }

    override fun hidePhoneHint() {
        phoneHint?.visibility = View.GONE
    }

    override fun setSmsCode(sms_code: String) {
        codeInput?.setText(sms_code)
    }

    override fun showPhoneNumber(phone_number: String) {
        // The number is placed into the formatted text, and SpannableTextBuilder colors where it
        // appears with colorSummaryText.
        val formattedPhone = getString(R.string.text_recurring_phone, phone_number)

        phoneHint?.let {
            val color = ResourceUtils.getColor(it.context, R.color.colorSummaryText)
            val builder = SpannableTextBuilder(it)
            builder.addSpan(SpannableTextBuilder.Span(arrayOf(phone_number), ForegroundColorSpan(color), false))
            builder.setText(formattedPhone)
        }
    }

    override fun showCheckCodeRetryDialog() {
        activity?.let { activity ->
            confirmDialog = DialogFactory.createRetryDialog(activity) {
                presenter.checkCode(codeInput?.text.toString())
            }
            confirmDialog?.show()
        }
    }

    override fun dismissCaptcha() {
        captchaDialog?.dialog?.dismiss()
    }

    override fun showResendCountdown(seconds: Int) {
        resendButton?.text = getString(R.string.text_wait_seconds, seconds)
    }

    override fun setResendEnabled(enable: Boolean) {
        // Enabling the button also replaces any countdown text with the resend label.
        if (enable) {
            resendButton?.setText(R.string.text_resend)
        }
        resendButton?.isEnabled = enable
    }

    override fun onAuthorized() {
        (activity as? StartActivity)?.let { stActivity ->
            stActivity.runOnUiThread { stActivity.updateAddress() }
        }

        val userPhone = AppPreferences.userPhone.get(null)
        if (userPhone != null && userPhone.isNotEmpty()) {
            // Throws if the fragment is no longer attached
            requireContext()
        }
    }

    override fun setResendProgress(enable: Boolean) {
        // While progress shows, the button is disabled. Hiding progress enables it again and
        // restores the given label.
        if (enable) {
            resendButton?.showProgress {
                length = -1
                gravity = 2
            }
            resendButton?.isEnabled = false
        } else {
            resendButton?.isEnabled = true
            resendButton?.hideProgress(R.string.text_resend)
        }
    }

    override fun setContinueProgress(enable: Boolean) {
        // The input is locked while a check is running, so the code cannot change in the middle of
        // a check.
        codeInput?.run { isEnabled = !enable }

        if (enable) {
            continueButton?.showProgress {
                length = -1
                gravity = 2
            }
            continueButton?.isEnabled = false
        } else {
            continueButton?.isEnabled = true
            continueButton?.hideProgress(R.string.text_continue)
        }
    }

    /**
     * Char.isDigit also accepts non-ASCII Unicode digits, not only 0 to 9.
     */
    private fun String.digitsOf(): String {
        return filter { it.isDigit() }
    }

    override fun showCaptcha(text: String, bitmap: Bitmap?, error: String, isNumeric: Boolean, isClue: Boolean) {
        // The dialog is built once, with callbacks to submit a captcha, request a call, or request
        // a new code with an empty captcha. With no context it is not built, and nothing is shown.
        if (captchaDialog == null) {
            context?.let { context ->
                captchaDialog = CaptchaDialog(context,
                        isNumeric,
                        { captcha -> presenter.requestCode(captcha, true) },
                        { presenter.requestCall() },
                        { presenter.requestCode("", true) })
            }
        }

        captchaDialog?.show(text, bitmap, error, isClue)
    }

    override fun showCaptchaLoading() {
        // The flag and the visible loading view are set together, and hideCaptchaLoading reverses
        // both.
        captchaDialog?.let {
            it.isLoading = true
            it.dialog?.loadingView?.visibility = View.VISIBLE
        }
    }

    override fun hideCaptchaLoading() {
        captchaDialog?.let {
            it.isLoading = false
            it.dialog?.hideLoading()
        }
    }

    override fun showSendCodeErrorDialog() {
        activity?.let { activity ->
            if (errorDialog == null) {
                this.errorDialog = AppAlertDialog(activity).AlertDialogBuilder().apply {
                    setTitle(R.string.text_error_send_code)
                    setMessage(R.string.alert_send_code_error)
                    setNegativeButton(R.string.text_button_cancel, null)
                }.build()
            }

            this.errorDialog?.show()
        }
    }

    override fun showConnectionErrorDialog() {
        activity?.let { activity ->

            if (connectionDialog == null) {
                this.connectionDialog = AppAlertDialog(activity).AlertDialogBuilder().apply {
                    setTitle(R.string.text_error_connection_server)
                    setMessage(R.string.alert_no_connection)
                    setNegativeButton(R.string.text_button_cancel, null)
                }.build()
            }

            this.connectionDialog?.show()
        }
    }

    override fun openAccountBlocked() {
        // The activity is checked first, so nothing opens if the fragment is detached.
        activity?.let { theActivity ->
            startActivity(Intent(theActivity, NotificationAccountBlockedActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dismissing each dialog here means none is left showing after the fragment is destroyed.
        connectionDialog?.dismiss()
        retryDialog?.dismiss()
        errorDialog?.dismiss()
        messageDialog?.dismiss()
        confirmDialog?.dismiss()
        captchaDialog?.dialog?.dismiss()

        smsRetriever?.let {
            try {
                it.context.unregisterReceiver(it.receiver)
            } catch (e: Exception) {
                // Do nothing
            }
        }
    }

    override fun showErrorMessage(message: String) {
        activity?.let { activity ->
            // Create alert message dialog
            this.messageDialog = AppAlertDialog(activity).AlertDialogBuilder().apply {
                setTitle(R.string.text_error_send_code)
                setMessageText(message)
                setNegativeButton(R.string.text_button_cancel, null)
            }.build()
        }

        messageDialog?.show()
    }

    companion object {
        /**
         * These keys are read from the fragment's arguments in onViewCreated.
         */
        private val EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER"
        private val EXTRA_KNOWN_PASSWORD = "EXTRA_KNOWN_PASSWORD"
        private val EXTRA_CODE_SENT = "EXTRA_CODE_SENT"
    }
}
