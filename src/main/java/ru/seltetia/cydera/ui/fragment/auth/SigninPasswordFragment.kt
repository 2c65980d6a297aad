/*
 * Sign-in screen that implements SigninPasswordView and draws whatever the Moxy-injected presenter
 * sends through the view methods below. onCreateView inflates the code input, two buttons and
 * phone text, then starts an SMS retriever whose message callback points back at this fragment.
 * onViewCreated wires clicks and editor actions to listener objects and, only on first creation,
 * sets up presenter state from the arguments. Dialogs and the retriever are kept in fields so
 * onDestroy can dismiss them and unregister the SMS receiver.
 */
package ru.seltetia.cydera.ui.fragment.auth

import unnamed.trackFragment
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.button.MaterialButton

import java.lang.ref.WeakReference

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.SigninPasswordPresenter
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountBlockedActivity

import unnamed.ApiCallBuilder
import unnamed.ApiOptions
import unnamed.ApiSettings
import unnamed.AppComponent
import unnamed.ComponentHolder
import unnamed.BaseFragment
import unnamed.BusinessInteractor
import unnamed.BusinessInteractorImpl
import unnamed.ButtonLifecycleBinder
import unnamed.ButtonProgress
import unnamed.ButtonProgressParams
import unnamed.ButtonStyler
import unnamed.CaptchaDialogController
import unnamed.ColorResolver
import unnamed.ComponentWrapper
import unnamed.DelayedFragmentTask
import unnamed.AppAlertDialog
import unnamed.DialogBuilder
import unnamed.DialogFactory
import unnamed.SigninEditorActionListener
import unnamed.SigninPasswordAction
import unnamed.SigninPasswordCallback
import unnamed.SigninPasswordClickListener
import unnamed.SigninPasswordView
import unnamed.SmsCodeBroadcastReceiver
import unnamed.SmsFeatures
import unnamed.SmsRetrieverApiClient
import unnamed.SmsRetrieverClientBase
import unnamed.SmsRetrieverHelper
import unnamed.SmsRetrieverStartCallback
import unnamed.SpanFactory
import unnamed.SpannableTextBuilder
import unnamed.StartActivityTask
import unnamed.StartSmsRetrieverCall
import unnamed.TaskExecutorHolder
import unnamed.TaskSuccessListener

class SigninPasswordFragment : BaseFragment(), SigninPasswordView {
    private var codeButton: MaterialButton? = null
    private var loginButton: MaterialButton? = null
    private var phoneText: TextView? = null
    private var codeInput: EditText? = null
    /**
     * Kept so onDestroy can dismiss them. Server, no-internet and unknown-error dialogs are built
     * once and reused, while timeout and message dialogs are rebuilt on each call.
     */
    private var serverErrorDialog: AppAlertDialog? = null
    private var noInternetDialog: AppAlertDialog? = null
    private var unknownErrorDialog: AppAlertDialog? = null
    private var messageDialog: AppAlertDialog? = null
    private var timeoutDialog: AppAlertDialog? = null
    /**
     * Assigned in onCreateView; onDestroy reads its context and receiver to unregister.
     */
    private var smsRetriever: SmsRetrieverHelper? = null
    /**
     * Created on the first showCaptcha that has a context and reused after that, so the erased
     * flag matters only at construction.
     */
    private var captchaDialog: CaptchaDialogController? = null
    /**
     * Resolved in onCreate. onPhoneKnown casts it to BusinessInteractorImpl, so it must be that
     * implementation by then.
     */
    private lateinit var clientInteractor: BusinessInteractor

    @InjectPresenter
    lateinit var presenter: SigninPasswordPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = ComponentHolder.getAppComponent()
        // Both casts throw ClassCastException if the wrapped component or the provided object has
        // another type.
        clientInteractor = (ComponentWrapper(appComponent.componentImpl, 0).component as AppComponent)
            .clientInteractorProvider.get() as BusinessInteractor
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        trackFragment()
        val view = inflater.inflate(R.layout.fragment_signin_password, container, false)
        codeButton = view.findViewById(R.id.button_code)
        loginButton = view.findViewById(R.id.button_login)
        phoneText = view.findViewById(R.id.signin_phone_number)
        codeInput = view.findViewById(R.id.code_input)
        val context = inflater.context
        // Set below as the retriever's onMessageReceived handler, holding this fragment.
        val onMessageReceived = SigninPasswordCallback(this, 0)
        val smsRetriever = SmsRetrieverHelper()
        smsRetriever.context = context
        smsRetriever.onMessageReceived = onMessageReceived
        smsRetriever.client = SmsRetrieverApiClient(
            context,
            null,
            SmsRetrieverClientBase.API,
            ApiOptions.NO_OPTIONS,
            ApiSettings.DEFAULT
        )
        // The receiver gets a back-reference to the same helper that owns it.
        smsRetriever.receiver = SmsCodeBroadcastReceiver(7, smsRetriever)
        // Assigned before the start call so that onDestroy can reach the context and receiver
        // whatever happens to the start task.
        this.smsRetriever = smsRetriever
        // Start listening for the incoming SMS code
        val client = smsRetriever.client as SmsRetrieverApiClient
        val callBuilder = ApiCallBuilder()
        callBuilder.remoteCall = StartSmsRetrieverCall(16, client)
        callBuilder.features = arrayOf(SmsFeatures.retriever)
        callBuilder.methodKey = 1567
        // Runs the start request as an API call. Its success is reported only through the listener
        // added below.
        val start = client.execute(1, callBuilder.build())
        val h = SmsRetrieverStartCallback(11, smsRetriever)
        val ry = TaskSuccessListener(3, h)
        // Success is delivered on the main-thread executor, so the start callback runs on the UI
        // thread.
        start.addOnSuccessListener(TaskExecutorHolder.mainThread, ry)
        val context1 = this.context
        if (context1 != null) {
            // The presenter gets only a weak reference to the context, and none if the fragment is
            // not attached.
            presenter.contextReference = WeakReference(context1)
        }
        return view
    }

    /**
     * Dismisses every dialog that was created, including the captcha controller's inner dialog,
     * then unregisters the SMS receiver. Null fields are skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        val serverErrorDialog = serverErrorDialog
        serverErrorDialog?.dismiss()
        val noInternetDialog = noInternetDialog
        noInternetDialog?.dismiss()
        val unknownErrorDialog = unknownErrorDialog
        unknownErrorDialog?.dismiss()
        val messageDialog = messageDialog
        messageDialog?.dismiss()
        val timeoutDialog = timeoutDialog
        timeoutDialog?.dismiss()
        val captchaDialog = captchaDialog
        if (captchaDialog != null) {
            val ml = captchaDialog.dialog
            ml?.dismiss()
        }
        val smsRetriever = smsRetriever
        if (smsRetriever != null) {
            try {
                (smsRetriever.context as Context).unregisterReceiver(smsRetriever.receiver as BroadcastReceiver)
            } catch (e: Exception) {
                // The receiver may not be registered
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The three click targets share one listener class, told apart by the index 0, 1 or 2.
        codeButton?.setOnClickListener(SigninPasswordClickListener(this, 0))
        loginButton?.setOnClickListener(SigninPasswordClickListener(this, 1))
        phoneText?.setOnClickListener(SigninPasswordClickListener(this, 2))
        val loginButton1 = loginButton
        if (loginButton1 != null) {
            // Both buttons get the same binding and styling; a button missing from the layout is
            // skipped.
            ButtonLifecycleBinder.bind(this, loginButton1)
            ButtonStyler.style(loginButton1)
        }
        val codeButton1 = codeButton
        if (codeButton1 != null) {
            ButtonLifecycleBinder.bind(this, codeButton1)
            ButtonStyler.style(codeButton1)
        }
        codeInput?.setOnEditorActionListener(SigninEditorActionListener(6, this))
        val presenter = presenter
        val arguments = arguments
        // Runs only on first creation. After a restore, running it again would increment
        // resendAttempts a second time and restart the timer.
        if (savedInstanceState == null) {
            if (arguments != null && arguments.getBoolean("EXTRA_CODE_SENT", false)) {
                // A code already sent before this screen counts as one attempt and starts the
                // resend countdown.
                presenter.resendAttempts++
                presenter.startResendTimer()
            }
            // With a known password the phone line is hidden and the code button reads next.
            // Otherwise the phone is shown and the button reads change_password.
            if (arguments != null && arguments.getBoolean("EXTRA_KNOWN_PASSWORD", false)) {
                presenter.viewState.hidePhoneText()
                presenter.viewState.setCodeButtonText(R.string.next)
            } else {
                presenter.viewState.showPhoneText()
                presenter.viewState.setCodeButtonText(R.string.change_password)
                // Missing arguments or a missing key give an empty phone, which is still passed to
                // wasCodeRequested and setPhoneNumber.
                val phone = arguments?.getString("EXTRA_PHONE_NUMBER", "") ?: ""
                val robotCallHelper = presenter.robotCallHelper
                presenter.codeRequested = robotCallHelper.wasCodeRequested(phone)
                presenter.viewState.setPhoneNumber(phone)
            }
        }
        // Posted to the main looper with a 500 ms delay, after the setup above has run.
        Handler(Looper.getMainLooper()).postDelayed(DelayedFragmentTask(16, this), 500L)
    }

    /**
     * While loading, the code input is locked and the login button shows progress and is disabled.
     * When loading ends, the button is enabled again before the progress is replaced by the
     * sign_back_in label.
     */
    override fun setLoginLoading(loading: Boolean) {
        codeInput?.isEnabled = !loading
        if (loading) {
            loginButton?.let { ButtonProgress.showProgress(it, ButtonProgressParams.LOGIN) }
            loginButton?.isEnabled = false
        } else {
            loginButton?.isEnabled = true
            loginButton?.let { ButtonProgress.hideProgress(it, R.string.sign_back_in) }
        }
    }

    override fun setSmsCode(smsCode: String) {
        codeInput?.setText(smsCode)
    }

    /**
     * Same pattern as setLoginLoading, but for the code button only; the code input is left as it
     * is.
     */
    override fun setCodeButtonLoading(loading: Boolean) {
        if (loading) {
            codeButton?.let { ButtonProgress.showProgress(it, ButtonProgressParams.CODE) }
            codeButton?.isEnabled = false
        } else {
            codeButton?.isEnabled = true
            codeButton?.let { ButtonProgress.hideProgress(it, R.string.change_password) }
        }
    }

    override fun setCodeButtonText(textRes: Int) {
        codeButton?.setText(textRes)
    }

    /**
     * Enabling also resets the label to change_password, which replaces any countdown text from
     * setTimerText. Disabling keeps the current text.
     */
    override fun setCodeButtonEnabled(enabled: Boolean) {
        if (enabled) {
            codeButton?.setText(R.string.change_password)
        }
        codeButton?.isEnabled = enabled
    }

    /**
     * The seconds value fills the placeholder in try_again_later_seconds; for example, 30 gives
     * that message with 30 in it.
     */
    override fun setTimerText(seconds: Int) {
        codeButton?.setText(getString(R.string.try_again_later_seconds, seconds))
    }

    /**
     * Builds the dialog on first use and reuses it afterwards. Nothing is shown while the fragment
     * has no activity.
     */
    override fun showServerError() {
        val activity = activity
        if (activity != null) {
            if (serverErrorDialog == null) {
                val builder = DialogBuilder(4, AppAlertDialog(activity))
                builder.setTitleRes(R.string.signin_error_title)
                builder.setMessageRes(R.string.signin_server_error_message)
                builder.setPositiveButton(R.string.ok, null)
                serverErrorDialog = builder.create()
            }
            val serverErrorDialog = serverErrorDialog
            serverErrorDialog?.show()
        }
    }

    override fun showUnknownError() {
        val activity = activity
        if (activity != null) {
            if (unknownErrorDialog == null) {
                val builder = DialogBuilder(4, AppAlertDialog(activity))
                builder.setTitleRes(R.string.info_dialog_title)
                builder.setMessageRes(R.string.app_unexpected_error)
                builder.setPositiveButton(R.string.ok, null)
                unknownErrorDialog = builder.create()
            }
            val unknownErrorDialog = unknownErrorDialog
            unknownErrorDialog?.show()
        }
    }

    /**
     * The connection-error dialog is built once with action index 3 and reused on later calls.
     */
    override fun showNoInternet() {
        val activity = activity
        if (activity != null) {
            if (noInternetDialog == null) {
                val dialog2 = DialogFactory.createConnectionErrorDialog(
                    activity, SigninPasswordAction(
                        this, 3
                    )
                )
                noInternetDialog = dialog2
            }
            val noInternetDialog = noInternetDialog
            noInternetDialog?.show()
        }
    }

    /**
     * Unlike showNoInternet, this builds a new dialog on every call, with action index 0. The
     * field holds only the latest one.
     */
    override fun showTimeoutDialog() {
        val activity = activity
        if (activity != null) {
            val dialog2 = DialogFactory.createConnectionErrorDialog(
                activity, SigninPasswordAction(
                    this, 0
                )
            )
            timeoutDialog = dialog2
            dialog2.show()
        }
    }

    /**
     * Builds a new dialog for each message, using the given text under the info title.
     */
    override fun showMessage(message: String) {
        val activity = activity
        if (activity != null) {
            val builder = DialogBuilder(4, AppAlertDialog(activity))
            builder.setTitleRes(R.string.info_dialog_title)
            builder.setMessageText(message)
            builder.setPositiveButton(R.string.ok, null)
            messageDialog = builder.create()
        }
        val messageDialog = messageDialog
        messageDialog?.show()
    }

    /**
     * Opens the blocked-account screen on top of the current activity.
     */
    override fun openAccountBlocked() {
        val activity = activity
        if (activity != null) {
            val intent = Intent(activity, NotificationAccountBlockedActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * The controller is created once, wiring one callback and two actions back to this fragment.
     * The image, error and forceOpen are then bound on every call. If there is no context on the
     * first call, nothing is bound.
     */
    override fun showCaptcha(
        imagePath: String,
        imageBitmap: Bitmap?,
        error: String,
        erased: Boolean,
        forceOpen: Boolean
    ) {
        if (captchaDialog == null) {
            val context = context
            if (context != null) {
                captchaDialog = CaptchaDialogController(
                    context,
                    erased,
                    SigninPasswordCallback(this, 1),
                    SigninPasswordAction(this, 1),
                    SigninPasswordAction(this, 2)
                )
            }
        }
        captchaDialog?.bind(imagePath, imageBitmap, error, forceOpen)
    }

    /**
     * Marks the controller visible and shows its dialog's loading view, if the dialog exists.
     */
    override fun showCaptchaView() {
        val captchaDialog = captchaDialog
        if (captchaDialog != null) {
            captchaDialog.visible = true
            val ml = captchaDialog.dialog
            if (ml != null) {
                ml.loadingView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hides rather than dismisses, so the controller and its dialog stay available for
     * showCaptchaView.
     */
    override fun hideCaptchaView() {
        val captchaDialog = captchaDialog
        if (captchaDialog != null) {
            captchaDialog.visible = false
            val ml = captchaDialog.dialog
            ml?.hide()
        }
    }

    /**
     * Dismisses the dialog but keeps the controller, so a later showCaptcha reuses it.
     */
    override fun dismissCaptcha() {
        val captchaDialog = captchaDialog
        if (captchaDialog != null) {
            val ml = captchaDialog.dialog
            ml?.dismiss()
        }
    }

    /**
     * StartActivityTask is posted only when the host is a StartActivity. The stored phone is then
     * read from the interactor.
     */
    override fun onPhoneKnown() {
        val activity = activity
        var activity1: StartActivity? = null
        if (activity is StartActivity) {
            activity1 = activity
        }
        if (activity1 != null) {
            activity1.runOnUiThread(StartActivityTask(activity1, 0))
        }
        val userPhone = (clientInteractor as BusinessInteractorImpl).getUserPhone()
        if (userPhone != null && userPhone.length > 0) {
            // Fails when the fragment is no longer attached
            requireContext()
        }
    }

    /**
     * Puts the number into the message string and styles the number with a span in
     * textPrimaryColor. The style is added before the text is set.
     */
    override fun setPhoneNumber(phoneNumber: String) {
        val phoneMessage = getString(R.string.signin_phone_number_message, phoneNumber)
        val phoneText1 = phoneText
        if (phoneText1 != null) {
            val color = ColorResolver.getColor(
                phoneText1.context,
                R.color.textPrimaryColor
            )
            val uiModel = SpannableTextBuilder(phoneText1)
            val bold = SpanFactory.createHighlight(color, arrayOf(phoneNumber), false)
            uiModel.addStyle(bold)
            uiModel.setText(phoneMessage)
        }
    }

    override fun showPhoneText() {
        phoneText?.visibility = View.VISIBLE
    }

    override fun hidePhoneText() {
        phoneText?.visibility = View.GONE
    }

    /**
     * Skipped when the fragment has no context.
     */
    override fun showToast(textRes: Int) {
        val context = context
        if (context != null) {
            Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
