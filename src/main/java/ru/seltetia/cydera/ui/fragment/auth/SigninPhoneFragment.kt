/*
 * Fragment where the user enters a phone number to sign in, and the view side of a Moxy presenter.
 * onCreateView finds the widgets, and onViewCreated wires the phone mask watcher, the buttons and
 * the agreement links, then starts background template loading. Both submit paths go through
 * sendPhoneCode, which reads the number from the mask watcher via cleanPhone. The presenter
 * answers through SigninPhoneView callbacks: captcha, alerts, toasts and opening the password
 * screen. Results from the phone-hint picker and the template list come back through
 * onActivityResult.
 */
package ru.seltetia.cydera.ui.fragment.auth

import unnamed.trackFragment
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updatePadding

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.launch

import moxy.presenter.InjectPresenter
import moxy.presenterScope

import ru.seltetia.cydera.mvp.presenter.SigninPhonePresenter
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountBlockedActivity
import ru.seltetia.cydera.ui.view.PhoneEditText

import unnamed.Analytics
import unnamed.AnalyticsEvent
import unnamed.AppAlertDialog
import unnamed.BaseFragment
import unnamed.ButtonHelper
import unnamed.ButtonStyles
import unnamed.CaptchaDialog
import unnamed.DialogBuilder
import unnamed.DispatcherProvider
import unnamed.FlagImages
import unnamed.LinkSpans
import unnamed.LinkTextBuilder
import unnamed.PhoneHintHelper
import unnamed.PhoneMaskTextWatcher
import unnamed.PhoneStrings
import unnamed.PhoneTemplate
import unnamed.PhoneUtils
import unnamed.ResourceColors
import unnamed.SigninPhoneView
import unnamed.TermsScreens
import unnamed.ViewUtils

class SigninPhoneFragment : BaseFragment(), SigninPhoneView {

    /**
     * Injected by Moxy; calls on presenter.viewState are forwarded to this fragment's
     * SigninPhoneView methods.
     */
    @InjectPresenter
    lateinit var presenter: SigninPhonePresenter

    private var nextButton: MaterialButton? = null
    private var agreementText: TextView? = null
    private var templateImage: ImageView? = null
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var view_et_phone_number: PhoneEditText
    /**
     * Assigned in onViewCreated, so cleanPhone, sendPhoneCode and onTemplateSelected need the view
     * to exist first.
     */
    lateinit var phoneMaskTextWatcher: PhoneMaskTextWatcher
    private var altButton: MaterialButton? = null
    private var helpView: View? = null

    /**
     * Holds the last alert from showAlert so onDestroy can dismiss it.
     */
    private var loadingDialog: AppAlertDialog? = null
    /**
     * Created lazily by showCaptcha and reused by later calls; it is nulled by the dialog's third
     * callback, so the next showCaptcha builds a fresh one.
     */
    private var captchaDialog: CaptchaDialog? = null

    /**
     * Carries the phone picked in the hint dialog from onActivityResult to the callback set in
     * onViewCreated.
     */
    private val hintResultHolder = PhoneHintHelper()

    /**
     * Opens the Play services phone-number hint picker; the choice returns to onActivityResult
     * under request code 1245. Without an attached activity nothing happens.
     */
    override fun requestPhoneHint() {
        val activity = activity ?: return
        val options = CredentialsOptions.Builder()
                .forceEnableSaveDialog()
                .build()
        val client = Credentials.getClient(activity, options)
        val hintRequest = HintRequest.Builder()
                .setHintPickerConfig(
                        CredentialPickerConfig.Builder()
                                .setShowCancelButton(true)
                                .build()
                )
                .setPhoneNumberIdentifierSupported(true)
                .build()
        val hintIntent = client.getHintPickerIntent(hintRequest)
        // A failure to start the picker is swallowed, so the user just keeps typing by hand.
        runCatching {
            startIntentSenderForResult(hintIntent.intentSender, 1245, null, 0, 0, 0, null)
        }
    }

    /**
     * Switches the mask to the new country template, resets the entered digits, puts the template
     * prefix in the field and shows its flag; shouldClearField is not read here.
     */
    override fun onTemplateSelected(template: PhoneTemplate, shouldClearField: Boolean) {
        val watcher = phoneMaskTextWatcher
        watcher.template = template
        // Static field, so the country code is shared by every PhoneMaskTextWatcher, not only this
        // fragment's.
        PhoneMaskTextWatcher.currentCountryCode = template.countryCode
        // Clears the stored number before setText, so the prefix is not joined to digits from the
        // previous template.
        watcher.phone = ""
        watcher.editText.setText(template.prefix)
        loadTemplateImage(template)
    }

    override fun setPhone(phone: String) {
        view_et_phone_number.setText(phone)
    }

    override fun dismissCaptcha() {
        captchaDialog?.dialog?.dismiss()
    }

    override fun showToast(message: String) {
        context?.let {
            Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showToast(messageRes: Int) {
        context?.let {
            Toast.makeText(it, messageRes, Toast.LENGTH_SHORT).show()
        }
    }

    override fun openAccountBlocked() {
        val activity = activity ?: return
        startActivity(Intent(activity, NotificationAccountBlockedActivity::class.java))
    }

    override fun hideCaptchaProgress() {
        captchaDialog?.let {
            // Flag and progress view are switched together; showCaptchaProgress sets both the
            // other way.
            it.isLoading = false
            it.dialog?.hideProgress()
        }
    }

    override fun showCaptchaProgress() {
        captchaDialog?.let {
            it.isLoading = true
            it.dialog?.progressView?.visibility = View.VISIBLE
        }
    }

    override fun showAlert(message: String) {
        val activity = activity ?: return
        val builder = DialogBuilder(4, AppAlertDialog(activity))
        builder.setTitle(2131886670)
        builder.setMessage(message)
        builder.setPositiveButton(2131886192, null)
        // Replaces the reference to any earlier alert, so onDestroy dismisses only the last one.
        loadingDialog = builder.create()
        loadingDialog?.show()
    }

    /**
     * With true, a valid number is saved and the password screen opens directly; with false, a
     * code request is sent with an empty string and false. An invalid number does nothing and
     * shows no message, unless its digits equal the fixed number compared below.
     */
    fun sendPhoneCode(useSmsRetrieverAPI: Boolean) {
        // Computed before the context check, so this needs phoneMaskTextWatcher even when the
        // fragment is detached.
        val invariantPhone = cleanPhone()
        val context = context ?: return
        if (useSmsRetrieverAPI) {
            Analytics.logEvent(AnalyticsEvent.REG_KNOWN_PASS)
            if (PhoneUtils.isValidPhone(context, invariantPhone)
                    || PhoneStrings.onlyDigits(invariantPhone) == "70002222225") {
                presenter.authInteractor.savePhone(invariantPhone)
                presenter.viewState.openPasswordScreen(false, true)
            }
        } else {
            // This fragment's onSendCodeStarted is empty, so here the call only reaches the view
            // state.
            presenter.viewState.onSendCodeStarted()
            if (PhoneUtils.isValidPhone(context, invariantPhone)
                    || PhoneStrings.onlyDigits(invariantPhone) == "70002222225") {
                presenter.requestPhoneCode(invariantPhone, "", false)
            }
        }
    }

    fun loadTemplateImage(template: PhoneTemplate) {
        templateImage?.let {
            it.setImageBitmap(FlagImages.instance.getFlag(it.context, template.countryCode))
        }
    }

    override fun showCaptcha(
            text: String,
            bitmap: Bitmap?,
            error: String,
            isRotate: Boolean,
            attachCaptcha: Boolean
    ) {
        // If there is no context, no dialog is created and the show call below does nothing.
        if (captchaDialog == null) {
            context?.let { ctx ->
                captchaDialog = CaptchaDialog(
                        ctx,
                        isRotate,
                        { presenter.handleCaptcha(it) },
                        { sendPhoneCode(false) },
                        { captchaDialog = null }
                )
            }
        }
        captchaDialog?.show(text, bitmap, error, attachCaptcha)
    }

    override fun onCaptchaChecked(sentCaptcha: Boolean) {
        // true leads to a code request and false to the password-screen branch; the call is posted
        // to the UI thread because sendPhoneCode touches views.
        activity?.runOnUiThread({ sendPhoneCode(!sentCaptcha) })
    }

    override fun onSendCodeStarted() {}

    override fun openPasswordScreen(
            needValidatePass: Boolean,
            needIncreaseProgress: Boolean
    ) {
        // Only works inside StartActivity; any other host ignores the call.
        val activity = activity as? StartActivity ?: return
        // The number is read when the call is made, so it reflects the field's current content.
        val phone = cleanPhone()
        activity.runOnUiThread({
            activity.showPasswordFragment(phone, needValidatePass, needIncreaseProgress)
        })
    }

    // Phone number from the mask watcher with the pattern matches replaced by "66", then normalized
    private fun cleanPhone(): String {
        val watcher = phoneMaskTextWatcher
        return watcher.normalize(PhoneUtils.prefixRegex.replace(watcher.phone, "66"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Phone number picked in the hint dialog
        if (requestCode == 1245 && resultCode == Activity.RESULT_OK) {
            // The picked Credential's id holds the phone number; an empty or missing id is
            // ignored.
            val credential = data?.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
            val phone = credential?.id
            if (!phone.isNullOrEmpty()) {
                // If onViewCreated has not yet set the callback, the number is dropped.
                hintResultHolder.callback?.invoke(phone)
            }
        }
        // Template chosen on the template list screen
        if (requestCode == 1246) {
            val template = data?.getParcelableExtra<PhoneTemplate>("EXTRA_SELECTED_TEMPLATE")
            if (template != null) {
                // Passed through viewState, so the same onTemplateSelected path runs as for
                // presenter-driven selections.
                presenter.viewState.onTemplateSelected(template, true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        trackFragment()
        return inflater.inflate(2131493114, container, false).also {
            val layout = it as? ConstraintLayout
            nextButton = it.findViewById(2131297095)
            altButton = it.findViewById(2131297098)
            helpView = it.findViewById(2131297123)
            view_et_phone_number = it.findViewById(2131297213)
            agreementText = it.findViewById(2131297502)
            templateImage = it.findViewById(2131297262)
            // Pads the root view by the bottom inset so the content stays above the system bars or
            // keyboard.
            ViewUtils.applyInsets(it) { insets ->
                requireView().updatePadding(bottom = insets.bottom)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        agreementText?.let {
            val rules = getString(2131887582)
            val privacy = getString(2131887583)
            // The two link labels are formatted into one sentence; each link is then attached to
            // its label's text within it.
            val text = getString(2131887581, privacy, rules)

            val linkBuilder = LinkTextBuilder(it)
            linkBuilder.addLink(LinkSpans.create(arrayOf(rules)) { TermsScreens.openUserAgreement(view.context) })
            linkBuilder.addLink(LinkSpans.create(arrayOf(privacy)) { TermsScreens.openUserPrivacy(view.context) })
            linkBuilder.setText(text)
        }
        nextButton?.let {
            ButtonHelper.attach(this, it)
            ButtonStyles.applyDefault(it)
        }
        // The next button and the keyboard Done action both take the password path.
        nextButton?.setOnClickListener({
            sendPhoneCode(true)
        })
        altButton?.setOnClickListener({
            presenter.oldSms()
        })
        helpView?.setOnClickListener({
            presenter.onHelpClicked(view.context)
        })

        val phoneEditText = view_et_phone_number
        val hintColor = ResourceColors.getColor(view.context, 2131100702)
        phoneMaskTextWatcher = PhoneMaskTextWatcher(phoneEditText, hintColor).also {
            it.onPhoneChanged = { phone ->
                nextButton?.isEnabled = phone.isNotEmpty()
            }
        }
        phoneMaskTextWatcher.onPhoneFilled = {
            ViewUtils.showKeyboard(view_et_phone_number)
        }
        view_et_phone_number.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                sendPhoneCode(true)
                true
            } else {
                false
            }
        }
        val context = view.context
        // Set only on a first creation and never cleared here, so a restored fragment leaves the
        // presenter's current value as it is.
        if (savedInstanceState == null) {
            presenter.isNewInstance = true
        }
        // Set before loading starts, since loadTemplates runs on a background dispatcher in the
        // presenter's scope.
        presenter.context = context
        presenter.presenterScope.launch(DispatcherProvider.background) {
            presenter.loadTemplates(context)
        }
        hintResultHolder.callback = { phone ->
            view_et_phone_number.setText(phone)
            view_et_phone_number.setSelection(view_et_phone_number.length())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the keyboard comes back after returning from other screens.
        ViewUtils.showKeyboard(view_et_phone_number)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are dismissed so their windows don't outlive the fragment.
        loadingDialog?.dismiss()
        captchaDialog?.dialog?.dismiss()
    }

}
