/*
 * Runs the phone-number sign-in screen. It cleans up and formats the number the user types, shows
 * the image of the matching PhoneTemplate, and passes submissions to SigninPhonePresenter, which
 * replies through the SigninPhoneView methods below. Views are looked up in onCreateView and wired
 * in onViewCreated. A number can also come from the Play Services hint picker: requestPhoneHint
 * launches it with request code 1245, and onActivityResult hands the chosen credential id to
 * smsCodeReceiver's emailListener. That listener switches the template and writes the normalized
 * number into the input. Message, error, notice and captcha dialogs live in fields so later calls
 * can reuse or dismiss them, and onDestroy dismisses them all.
 */
package ru.seltetia.cydera.ui.fragment

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcel
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.WindowInsetsCompat

import com.github.razir.progressbutton.bindProgressButton
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.material.button.MaterialButton

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.SigninPhonePresenter
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountBlockedActivity

import unnamed.AClick
import unnamed.Analytics
import unnamed.ApiCalls
import unnamed.ApiClient
import unnamed.ApiRequest
import unnamed.AppAlertDialog
import unnamed.AuthApi
import unnamed.BaseFragment
import unnamed.CaptchaDialog
import unnamed.Checks
import unnamed.CredentialsConfig
import unnamed.Dialogs
import unnamed.DocumentLinks
import unnamed.HintClient
import unnamed.LinkClickHandler
import unnamed.PendingIntentFlags
import unnamed.PhoneFormat
import unnamed.PhoneHintHelper
import unnamed.PhoneStepAction
import unnamed.PhoneTemplate
import unnamed.PhoneTemplates
import unnamed.PlayApi
import unnamed.ProgressButtons
import unnamed.ProgressStateRunnable
import unnamed.RandomSource
import unnamed.RequestParams
import unnamed.RobotCodeAlways
import unnamed.RobotCodeErrorHandler
import unnamed.RobotCodeParser
import unnamed.RobotCodeResponse
import unnamed.RobotCodeResponseHandler
import unnamed.SigninPhoneView
import unnamed.Storage
import unnamed.TextChangeWatcher
import unnamed.ViewUtils

class SigninPhoneFragment : BaseFragment(), SigninPhoneView {
    /**
     * Widget references stay null until onCreateView fills them. Every use below goes through ?.,
     * so a call made while there is no view does nothing.
     */
    private var submitButton: MaterialButton? = null
    private var callButton: MaterialButton? = null
    private var termsView: View? = null
    private var phoneInput: EditText? = null
    private var agreementText: TextView? = null
    private var captchaImage: ImageView? = null

    /**
     * Dialogs are kept so they can be dismissed later, by hideCommonError, closeCaptcha,
     * showMessage's replacement step and onDestroy.
     */
    private var errorDialog: AppAlertDialog? = null
    private var infoDialog: AppAlertDialog? = null
    private var noticeDialog: AppAlertDialog? = null
    private var captchaDialog: CaptchaDialog? = null

    @InjectPresenter
    lateinit var presenter: SigninPhonePresenter

    /**
     * Holds the emailListener callback, which onViewCreated sets and onActivityResult calls with
     * the phone number picked in the hint dialog.
     */
    private val smsCodeReceiver = PhoneHintHelper()

    /**
     * Brings the keyboard up on the phone field each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()

        phoneInput?.let {
            ViewUtils.showKeyboard(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1245 is the request code requestPhoneHint passes to startIntentSenderForResult, and -1
        // is Activity.RESULT_OK, so a cancelled picker is ignored. An empty or missing credential
        // id is dropped as well.
        if (requestCode == 1245 && resultCode == -1) {
            val credential = data?.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
            val phone = credential?.id
            if (!phone.isNullOrEmpty()) {
                smsCodeReceiver.emailListener?.invoke(phone)
            }
        }

        val presenter = presenter
        // The result code is not checked here. Any result for 1246 that carries a PhoneTemplate
        // switches the template and passes true, so setImageTemplate also resets the input to that
        // template's code.
        if (requestCode == 1246) {
            val template = data?.getParcelableExtra<PhoneTemplate>("EXTRA_SELECTED_TEMPLATE")
            if (template != null) {
                presenter.imageTemplate = template
                presenter.viewState.setImageTemplate(presenter.imageTemplate, true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_signin_phone, container, false)

        submitButton = view.findViewById(R.id.submit)
        callButton = view.findViewById(R.id.by_call)
        termsView = view.findViewById(R.id.open_requisites)
        phoneInput = view.findViewById(R.id.phone_input)
        agreementText = view.findViewById(R.id.agreement)
        captchaImage = view.findViewById(R.id.captcha)

        // Keeps the agreement text above the keyboard. For example, an offset of 24 px, an ime
        // bottom of 800 and a navigation bar of 100 give a bottom margin of 24 + 700 = 724; with
        // no keyboard the margin is just 24. The insets are returned unchanged, so they are not
        // consumed.
        ViewUtils.setInsetsMonitor(view) { parent, insets, _ ->
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val keyboardOffset = parent.context.resources.getDimension(R.dimen.z_offset_base).toInt()
            agreementText?.let { agreement ->
                val params = agreement.layoutParams as? ViewGroup.MarginLayoutParams
                if (params != null) {
                    params.bottomMargin = if (imeBottom > 0) {
                        keyboardOffset + (imeBottom - navigationBottom)
                    } else {
                        keyboardOffset
                    }
                }
                agreement.layoutParams = params
            }

            insets
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        // The captcha dialog is closed through its inner dialog, the same way closeCaptcha does
        // it.
        infoDialog?.dismiss()
        errorDialog?.dismiss()
        noticeDialog?.dismiss()
        captchaDialog?.dialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Builds the agreement sentence from two link labels and makes each label clickable. The
        // terms link opens document 11 when DocumentLinks reports it available; otherwise it falls
        // back to document 10, the same one the privacy link and termsView open.
        agreementText?.also {
            val privacyPolicy = getString(2131887438)
            val termsOfUse = getString(2131887439)

            val text = getString(2131887437, termsOfUse, privacyPolicy)

            AClick(it).apply {
                addLinkComponent(
                    AClick.Link(arrayOf(privacyPolicy), LinkClickHandler { DocumentLinks.open(10, view.context) }, false)
                )

                addLinkComponent(
                    AClick.Link(arrayOf(termsOfUse), LinkClickHandler {
                        if (DocumentLinks.isAvailable(11)) {
                            DocumentLinks.open(11, view.context)
                        } else {
                            DocumentLinks.open(10, view.context)
                        }
                    }, false)
                )

                setAndFormatText(text)
            }
        }

        // The progress-button library needs this binding before it can draw a spinner on the
        // button.
        submitButton?.let {
            bindProgressButton(it)
            ProgressButtons.attachTextChangeAnimator(it)
        }

        submitButton?.setOnClickListener {
            submitPhone(false)
        }

        // The call button takes the withPassword path of submitPhone, which skips sending a code.
        callButton?.setOnClickListener {
            submitPhone(true)
        }

        termsView?.setOnClickListener {
            DocumentLinks.open(10, view.context)
        }

        // phoneWatcher is added before the platform formatter. It forces a leading + and strips
        // other characters. The keyboard's editor action submits the same way the submit button
        // does.
        phoneInput?.apply {
            addTextChangedListener(phoneWatcher)
            addTextChangedListener(PhoneNumberFormattingTextWatcher())
            setOnEditorActionListener { _, _, _ ->
                submitPhone(false)

                true
            }
        }

        val presenter = presenter
        // On a first creation only, the presenter's template is pushed with userChanged true,
        // which resets the input to "+code". After a restore the current text is kept. The
        // presenter's context is updated every time, because a new view brings a new context.
        if (savedInstanceState == null) {
            presenter.viewState.setImageTemplate(presenter.imageTemplate, true)
            presenter.initialized = true
        }
        presenter.context = view.context

        // Receives a number from the hint picker. If PhoneTemplates recognises it, the template is
        // switched when it differs, passing false so the input is not reset to the bare code. The
        // normalized number then replaces the input text. An unrecognised number is ignored.
        smsCodeReceiver.emailListener = { phone ->
            val currentPresenter = this.presenter
            if (phone.isNotEmpty()) {
                val template = PhoneTemplates.findByPhone(phone)
                if (template != null) {
                    if (currentPresenter.imageTemplate != template) {
                        currentPresenter.imageTemplate = template
                        currentPresenter.viewState.setImageTemplate(currentPresenter.imageTemplate, false)
                    }

                    val formatted = PhoneFormat.normalize(phone)
                    currentPresenter.viewState.showSmsHash(formatted)
                }
            }
        }
    }

    /**
     * With withPassword true, a valid number is remembered and the screen moves straight to the
     * next step with codeSent false. With withPassword false, any error dialog is cleared first,
     * then a valid number is sent to the presenter for a code with empty captcha text. An invalid
     * number stops both paths.
     */
    private fun submitPhone(withPassword: Boolean) {
        val phone = phoneInput?.text.toString()
        if (withPassword) {
            // Analytics failures are swallowed so they cannot block the step.
            try {
                val bundle = Bundle()
                Analytics.firebaseAnalytics?.a(bundle, "reg_known_pass")
            } catch (e: Exception) { }

            val presenter = presenter
            if (presenter.checkPhone(phone)) {
                presenter.rememberPhone(phone)
                presenter.viewState.openNextStep(false, true)
            }
        } else {
            val presenter = presenter
            presenter.viewState.hideCommonError()
            if (presenter.checkPhone(phone)) {
                presenter.sendCode(phone, "", false)
            }
        }
    }

    /**
     * Example: typing 7 into an empty field gives input "7" and newText "+7". They differ, so
     * setText runs and calls this watcher again with "+7". That text already matches, so the
     * recursion stops after one extra pass. Clearing the field gives "+", so the field is never
     * left empty.
     */
    private val phoneWatcher = object : TextChangeWatcher() {
        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            val input = text.toString()
            val newText = buildString { append("+"); append(input.filter { it.isDigit() || it == '-' || it == ' ' }) }
            if (input != newText) {
                phoneInput?.setText(newText)
                // The cursor goes to the end, which is just after the "+" when nothing survives the filter.
                phoneInput?.let { it.setSelection(it.text.length) }
            }

            val presenter = presenter
            // The lookup uses the text as received, before filtering. The template only changes
            // when it differs, so keystrokes that keep the same match don't reload the image.
            val template = PhoneTemplates.findByPhone(text.toString())
            if (template != null && presenter.imageTemplate != template) {
                presenter.imageTemplate = template
                presenter.viewState.setImageTemplate(presenter.imageTemplate, false)
            }
        }
    }

    /**
     * Runs the state change on the UI thread whatever thread calls it. Nothing happens when the
     * fragment has no activity.
     */
    override fun showProgress(progress: Boolean) {
        val activity = activity

        activity?.runOnUiThread(ProgressStateRunnable(this, progress))
    }

    /**
     * With userChanged true, the whole input is replaced with "+" and the template code, so code 7
     * gives "+7". With false, the typed number stays and only the image changes. The image is
     * loaded only while a context is attached.
     */
    override fun setImageTemplate(template: PhoneTemplate, userChanged: Boolean) {
        if (userChanged) {
            phoneInput?.setText("+${template.code}")
            phoneInput?.let { ViewUtils.showKeyboard(it) }
        }

        context?.also {
            captchaImage?.setImageBitmap(PhoneTemplates.loadImage(it, template.image))
        }
    }

    /**
     * Only a StartActivity host can move on. The phone passed along is the input's current text.
     */
    override fun openNextStep(codeSent: Boolean, withPassword: Boolean) {
        val activity = activity as? StartActivity
        if (activity != null) {
            val phone = phoneInput?.text.toString()
            activity.runOnUiThread(PhoneStepAction(codeSent, phone, withPassword, activity))
        }
    }

    // Opens the Play Services picker that offers the phone numbers known to the device
    override fun requestPhoneHint() {
        // Nothing is launched without an activity.
        val activity = activity ?: return

        // The HintRequest is serialized through a Parcel into bytes and sent as an extra on the
        // PICKER intent, together with a log session id.
        val optionsBuilder = CredentialsConfig.Builder()
        optionsBuilder.forceEnableSaveDialog = true
        val options = CredentialsConfig(optionsBuilder)
        val client: PlayApi = HintClient(activity, options)

        CredentialPickerConfig(2, 1, false, true, false)
        val pickerConfig = CredentialPickerConfig(2, 1, false, true, false)
        val hintRequest = HintRequest(2, pickerConfig, false, true, arrayOf<String>(), false, null, null)

        // The session id comes from the client options. When it is absent or empty, a random
        // 16-byte value is Base64-encoded instead.
        var sessionId: String? = (client.apiOptions as AuthApi.CredentialOptions).logSessionId
        val clientContext = client.context
        Checks.checkNotNull(clientContext, "context must not be null")
        if (TextUtils.isEmpty(sessionId)) {
            val bytes = ByteArray(16)
            RandomSource.random.nextBytes(bytes)
            sessionId = Base64.encodeToString(bytes, 11)
        } else {
            Checks.checkNotEmpty(sessionId)
        }

        val intent = Intent("com.google.android.gms.auth.api.credentials.PICKER")
            .putExtra("claimedCallingPackage", null as String?)
        intent.putExtra("logSessionId", sessionId)
        val parcel = Parcel.obtain()
        hintRequest.writeToParcel(parcel, 0)
        val requestBytes = parcel.marshall()
        parcel.recycle()
        intent.putExtra("com.google.android.gms.credentials.HintRequest", requestBytes)

        // Request code 2000 belongs to the PendingIntent; the picker's result comes back to
        // onActivityResult under 1245.
        val pendingIntent = PendingIntent.getActivity(clientContext, 2000, intent, PendingIntentFlags.defaultFlags or 0x8000000)

        // If the sender cannot be started, the failure is discarded and no picker appears.
        runCatching {
            startIntentSenderForResult(pendingIntent.intentSender, 1245, null, 0, 0, 0, null)
        }
    }

    /**
     * Replaces the input text, which runs phoneWatcher and the formatter on the new value.
     */
    override fun showSmsHash(phone: String) {
        phoneInput?.setText(phone)
    }

    /**
     * Opens the blocked-account screen from the current activity. Nothing happens when the
     * fragment is detached.
     */
    override fun blockAccount() {
        val activity = activity
        if (activity != null) {
            startActivity(Intent(activity, NotificationAccountBlockedActivity::class.java))
        }
    }

    /**
     * showMessageRes shares this one dialog slot. Nothing is shown when the fragment is detached.
     */
    override fun showMessage(message: String) {
        activity?.also {
            AppAlertDialog(it).Builder()
                .apply {
                    setTitle(R.string.message)
                    setMessage(message)
                    setNegativeButton(R.string.close, null)

                    // Each call builds a new dialog and closes the previous one. Only the latest is kept for dismissal.
                    infoDialog?.dismiss()
                    infoDialog = create().also { dialog ->
                        dialog.show()
                    }
                }
        }
    }

    override fun showMessageRes(messageId: Int) {
        showMessage(getString(messageId))
    }

    /**
     * The notice dialog is built once, on first use, and shown again on later calls. It stays
     * bound to the activity of its first call.
     */
    override fun showNotice() {
        val activity = activity ?: return

        if (noticeDialog == null) {
            noticeDialog = AppAlertDialog(activity).Builder().apply {
                setTitle(2131886416)
                setMessageRes(2131886672)
                setNegativeButton(R.string.close, null)
            }.create()
        }

        noticeDialog?.show()
    }

    /**
     * Each call stores a new error dialog whose retry action resubmits the number as a code
     * request. hideCommonError dismisses whichever dialog was stored last.
     */
    override fun showCommonError() {
        val activity = activity ?: return

        errorDialog = Dialogs.showError(activity) { submitPhone(false) }
    }

    override fun hideCommonError() {
        errorDialog?.dismiss()
    }

    /**
     * The captcha dialog is created once, on the first call that has a context. Later calls reuse
     * it, so callRetry and the callbacks from that first call stay in effect; only the text,
     * bitmap, error and progress are refreshed. The callbacks, in order, submit the typed captcha
     * text, fetch a new robot code, and resend with empty captcha text. The two sendCode callbacks
     * pass true as the third argument, while submitPhone passes false.
     */
    override fun loadCaptcha(text: String, captcha: Bitmap?, error: String, callRetry: Boolean, progress: Boolean) {
        if (captchaDialog == null) {
            context?.also {
                captchaDialog = CaptchaDialog(
                    it,
                    callRetry,
                    { captchaText ->
                        presenter.sendCode(phoneInput?.text.toString(), captchaText, true)
                    },
                    {
                        // Refresh path: shows the dialog's progress, then requests get_robot_code
                        // for the normalized phone along with the stored upm value. The response,
                        // error and completion handlers all report back to the presenter.
                        val presenter = presenter
                        val phone = phoneInput?.text.toString()
                        presenter.viewState.showCaptchaProgress()

                        val request = ApiRequest(RobotCodeResponse::class.java)
                        val api = ApiClient.instance
                        val params = ApiClient.createParams(api, true, null, 2)
                        params.put("type_query", "get_robot_code", false)
                        params.put("user_phone", PhoneFormat.normalize(phone), false)
                        RequestParams.putValue(params, "upm", Storage.instance.getUpm())
                        ApiRequest.setCall(request, ApiCalls.create(api, params, null, 6))
                        request.setParser(RobotCodeParser.INSTANCE)
                        request.always = RobotCodeAlways(presenter)
                        request.handleErrors = false
                        request.onResponse = RobotCodeResponseHandler(presenter)
                        request.onError = RobotCodeErrorHandler(presenter)
                        request.execute()
                    },
                    {
                        presenter.sendCode(phoneInput?.text.toString(), "", true)
                    }
                )
            }
        }

        // If no context was attached on the first call, the dialog is still null and nothing is
        // shown.
        captchaDialog?.show(text, captcha, error, progress)
    }

    /**
     * Both progress toggles do nothing until loadCaptcha has built the dialog.
     */
    override fun showCaptchaProgress() {
        captchaDialog?.let {
            it.isLoading = true
            it.dialog?.progressView?.visibility = View.VISIBLE
        }
    }

    /**
     * Only the inner dialog is dismissed. The CaptchaDialog object stays in the field, so the next
     * loadCaptcha reuses it.
     */
    override fun closeCaptcha() {
        captchaDialog?.dialog?.dismiss()
    }

    override fun hideCaptchaProgress() {
        captchaDialog?.let {
            it.isLoading = false
            it.dialog?.hideProgress()
        }
    }

    /**
     * Toasts are dropped when the fragment has no context.
     */
    override fun showToast(message: String) {
        context?.also {
            Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showToastRes(messageId: Int) {
        context?.also {
            Toast.makeText(it, messageId, Toast.LENGTH_SHORT).show()
        }
    }
}
