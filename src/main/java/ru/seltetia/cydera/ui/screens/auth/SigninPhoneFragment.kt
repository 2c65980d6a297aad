/*
 * Runs the phone-number sign-in screen and implements GetCodeView, so the Moxy presenter can drive
 * it. Input from the phone mask watcher, the two buttons and the consent boxes goes to
 * SigninPhonePresenter. The presenter answers through its view state with calls such as
 * setPhoneTemplate, setPhoneText, setLoading2 and openConfirmCode. Results in onActivityResult (a
 * hinted number or a chosen template) end in applyPhoneNumber or setPhoneTemplate. The binding is
 * assigned in onCreateView, so any method that reads it needs the view to exist; dialogs are built
 * lazily, kept in fields and closed in onDestroy, where the coroutine scope is also cancelled.
 */
package ru.seltetia.cydera.ui.screens.auth

import ru.seltetia.cydera.R
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import java.lang.ref.WeakReference
import kotlinx.coroutines.cancel
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.cydera.common.view.PhoneEditText
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.view.AdjustableImageView
import ru.seltetia.cydera.ui.view.FontableTextView
import tgf.core.auth.domain.entity.TwoStepAuthMode
import unnamed.ActivityBinding
import unnamed.ActivityResultHelper
import unnamed.Analytics
import unnamed.AndroidUtils
import unnamed.ApiError
import unnamed.SpannableTextBuilder
import unnamed.AppRestarter
import unnamed.AuthSession
import unnamed.BaseAuthFragment
import unnamed.ButtonClickListener
import unnamed.CallbackAdapter
import unnamed.CallbackDispatcher4
import unnamed.CallbackFunction
import unnamed.CheckBoxClickAction
import unnamed.ConsentCheckedListener
import unnamed.ClickDispatcher2
import unnamed.ComponentHolder
import unnamed.CountryPhoneCode
import unnamed.CoroutineLauncher
import unnamed.CoroutineScopes
import unnamed.DialogBuilder
import unnamed.EditorActionListener
import unnamed.FunctionDispatcher
import unnamed.GetCodeView
import androidx.core.content.IntentCompat
import unnamed.IoDispatcher
import unnamed.LinkClickAction
import unnamed.MainExecutor
import unnamed.MultiAdapter
import unnamed.MultiTypeHolder
import unnamed.MultiTypeHolder2
import unnamed.PermissionSetB
import unnamed.PhoneHintHelper
import unnamed.PhoneNumberHintBlock
import com.google.android.gms.auth.api.identity.Identity
import unnamed.PhoneNumberTextWatcher
import unnamed.PresenterSetupBlock
import unnamed.ProgressButtonBinder
import unnamed.RequestBuilder
import unnamed.PermissionSetA
import unnamed.ShowPasswordRunnable
import unnamed.SpanUtils
import unnamed.TemplateSearchBlock
import unnamed.TextColorAnimator
import androidx.transition.TransitionManager
import unnamed.VehicleIconMapper
import unnamed.ViewFinder
import unnamed.ViewUpdateRunnable
import unnamed.CountryResolver
import unnamed.LinkUtils
import unnamed.trackFragment
import unnamed.ViewUtils
import unnamed.PhoneNumberFormatter
import unnamed.AppAlertDialog

class SigninPhoneFragment() : BaseAuthFragment<SigninPhonePresenter>(), GetCodeView {

    @InjectPresenter
    override lateinit var presenter: SigninPhonePresenter

    lateinit var binding: ActivityBinding
    /**
     * Built once by showProgressDialog and reused afterwards; hideProgressDialog only dismisses
     * it, so the instance is kept.
     */
    private var progressDialog: AppAlertDialog? = null

    private lateinit var phoneMaskTextWatcher: PhoneNumberTextWatcher

    private lateinit var clientInteractor : AuthSession
    /**
     * Keeps the fragment behind a weak reference, which requestPhoneHint reads back to find the
     * host activity.
     */
    private val phoneHintHelper = PhoneHintHelper(this, this)
    /**
     * Runs the hint and template-search blocks and is cancelled in onDestroy, so work started here
     * does not outlive the fragment.
     */
    private val coroutineScope = CoroutineScopes.create()

    /**
     * Created on the first showCallsPermissionDialog call with the presenter's two button
     * handlers, then reused.
     */
    private var callsPermissionDialog: MultiTypeHolder? = null

    private val activityResultHelper = ActivityResultHelper(this, this)

    /**
     * The presenter is given a weak reference to the context, so it does not keep the context
     * alive. Its setup block then runs on the presenter's scope with the IO dispatcher. If the
     * fragment has no context yet, neither step runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = ComponentHolder.getAppComponent()
        clientInteractor = appComponent.clientInteractorProvider.get() as AuthSession
        context?.also { c ->
            val presenter = presenter
            presenter.viewRef = WeakReference(c)
            CoroutineLauncher.launch(presenter.presenterScope, IoDispatcher.instance,
                block = PresenterSetupBlock(presenter, c, null))
        }
    }

    override fun getUserSession() = clientInteractor

    /**
     * Each required view is looked up in turn. Three of them (signin_phone_fontable_text_view,
     * signin_phone_frame_layout and title) are only checked for presence and are not passed to
     * ActivityBinding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_signin_phone, container, false)
        // Every view of the layout is required; the first missing one is reported
        var id = R.id.signin_phone_fontable_text_view
        if (ViewFinder.findChildViewById<FontableTextView>(view, R.id.signin_phone_fontable_text_view) != null) {
            id = R.id.check_box
            val checkBox = ViewFinder.findChildViewById<CheckBox>(view, R.id.check_box)
            if (checkBox != null) {
                id = R.id.check_box2
                val checkBox2 = ViewFinder.findChildViewById<CheckBox>(view, R.id.check_box2)
                if (checkBox2 != null) {
                    id = R.id.orders_history_message_box
                    val button = ViewFinder.findChildViewById<MaterialButton>(view, R.id.orders_history_message_box)
                    if (button != null) {
                        id = R.id.button2
                        val button2 = ViewFinder.findChildViewById<MaterialButton>(view, R.id.button2)
                        if (button2 != null) {
                            id = R.id.signin_phone_layout
                            val layout = ViewFinder.findChildViewById<LinearLayout>(view, R.id.signin_phone_layout)
                            if (layout != null) {
                                id = R.id.phone_edit_text
                                val phoneEditText = ViewFinder.findChildViewById<PhoneEditText>(view, R.id.phone_edit_text)
                                if (phoneEditText != null) {
                                    id = R.id.signin_phone_frame_layout
                                    if (ViewFinder.findChildViewById<FrameLayout>(view, R.id.signin_phone_frame_layout) != null) {
                                        id = R.id.flag_image
                                        val flagImage = ViewFinder.findChildViewById<AdjustableImageView>(view, R.id.flag_image)
                                        if (flagImage != null) {
                                            id = R.id.signin_phone_agreement_text
                                            val agreementText = ViewFinder.findChildViewById<FontableTextView>(view, R.id.signin_phone_agreement_text)
                                            if (agreementText != null) {
                                                id = R.id.title
                                                if (ViewFinder.findChildViewById<FontableTextView>(view, R.id.title) != null) {
                                                    // The binding, and with it every later method that
                                                    // reads it, exists only when all ten lookups
                                                    // succeed.
                                                    binding = ActivityBinding(view as LinearLayout, checkBox, checkBox2,
                                                        button, button2, layout, phoneEditText, flagImage, agreementText,
                                                        10, false)
                                                    trackFragment()
                                                    ViewUtils.setInsetsListener(binding.root as LinearLayout, CallbackDispatcher4(this, 20))
                                                    return binding.root as LinearLayout
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, so inflation fails with the resource name
        // instead of returning a half-bound view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled before the dialogs are dismissed. Any exception from dismissing the progress
        // dialog is ignored, so the permission dialog is still dismissed afterwards.
        coroutineScope.cancel()
        try {
            (progressDialog?.dialog as Dialog?)?.dismiss()
        } catch (e: Exception) {
        }
        (callsPermissionDialog?.secondary as AppAlertDialog?)?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the keyboard comes back for the phone field after the user
        // returns to the screen.
        AndroidUtils.showKeyboard(binding.viewEtPhoneNumber as PhoneEditText)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Continue shows progress and animates its text. It sends a code through
        // handlePasswordButton(false), while the known-password button calls
        // handlePasswordButton(true).
        ProgressButtonBinder.attachProgressButton(this, binding.viewBtnContinue as MaterialButton)
        TextColorAnimator.attachTextChangeAnimator(binding.viewBtnContinue as MaterialButton)

        (binding.viewBtnContinue as MaterialButton).setOnClickListener { handlePasswordButton(false) }
        (binding.viewBtnIKnowThePassword as MaterialButton).setOnClickListener { handlePasswordButton(true) }
        (binding.viewLlCountryCode as LinearLayout).setOnClickListener(ClickDispatcher2(0, this, view))

        // The watcher formats the field as a mask. Each value change goes straight to
        // presenter.onPhoneChanged, and template changes go to the registered callback.
        phoneMaskTextWatcher = PhoneNumberTextWatcher(binding.viewEtPhoneNumber as PhoneEditText, view.context.getColor(R.color.signin_phone_phone_mask_text_watcher))
        phoneMaskTextWatcher.onValueChanged = presenter::onPhoneChanged
        phoneMaskTextWatcher.onTemplateChanged = CallbackFunction(this, 1)

        (binding.viewEtPhoneNumber as PhoneEditText).setOnEditorActionListener(EditorActionListener(this, 8))

        val linkTextView = this.binding.viewTvAgreement as FontableTextView
        val privacy = getString(R.string.signin_privacy)
        val legal = getString(R.string.signin_legal)
        // The consent text is formatted with the privacy and legal strings. Those same strings are
        // then turned into clickable spans inside it, with LinkClickAction index 0 for legal and 1
        // for privacy.
        val source = getString(R.string.signin_consent_text, privacy, legal)

        val appFeatures = SpannableTextBuilder(linkTextView)
        appFeatures.addSpan(SpanUtils.buildClickableList(arrayOf(legal),
            LinkClickAction(linkTextView, 0)))
        appFeatures.addSpan(SpanUtils.buildClickableList(arrayOf(privacy),
            LinkClickAction(linkTextView, 1)))
        appFeatures.applyText(source)

        // The optional consent box is only made visible, given its listener and given its linked
        // text when LinkUtils.hasLink reports PermissionSetB. The required box below follows the
        // same steps with PermissionSetA.
        if (LinkUtils.hasLink(AppRestarter.appContext, PermissionSetB)) {
            val checkBox = this.binding.viewCbOptionalConsent as CheckBox
            checkBox.setVisibility(View.VISIBLE)
            checkBox.setOnCheckedChangeListener(ConsentCheckedListener(this, 1))
            val sourceStr = getString(R.string.signin_consent_data)
            val value = getString(R.string.signin_consent_data_value)

            val appFeatures5 = SpannableTextBuilder(checkBox)
            appFeatures5.addSpan(SpanUtils.buildClickableList(arrayOf(value),
                CheckBoxClickAction(checkBox, 1)))
            appFeatures5.applyText(sourceStr)
        }

        if (LinkUtils.hasLink(AppRestarter.appContext, PermissionSetA)) {
            val checkBox2 = this.binding.viewCbRequiredConsent as CheckBox
            checkBox2.setVisibility(View.VISIBLE)
            checkBox2.setOnCheckedChangeListener(ConsentCheckedListener(this, 0))
            val sourceStr2 = getString(R.string.signin_consent_marketing)
            val value2 = getString(R.string.signin_consent_marketing_value)
            val appFeatures6 = SpannableTextBuilder(checkBox2)
            appFeatures6.addSpan(SpanUtils.buildClickableList(arrayOf(value2),
                CheckBoxClickAction(checkBox2, 0)))
            appFeatures6.applyText(sourceStr2)

        }
    }

    /**
     * With no context, no dialog is built and the safe call below does nothing. A later call
     * retries the build once a context exists.
     */
    override fun showProgressDialog() {
        if (progressDialog == null) {
            val context = context
            if (context != null) {
                val dialog = AppAlertDialog(context)
                val builder = DialogBuilder(dialog, 22)
                dialog.message = context.getString(R.string.signin_phone_call_message)
                progressDialog = builder.build()
            }
        }
        progressDialog?.show()
    }

    /**
     * The dialog field is left set, so the next showProgressDialog reuses the same instance. Any
     * exception from dismiss is swallowed.
     */
    override fun hideProgressDialog() {
        try {
            (progressDialog?.dialog as Dialog?)?.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun requestPhoneHint() {
        val helper = phoneHintHelper
        // If the helper's fragment has been collected, or is no longer attached to an activity,
        // the hint request is dropped.
        val fragment = (helper.fragmentRef as WeakReference<*>?)?.get() as Fragment?
        val activity = fragment?.activity ?: return

        // The phone-number hint request of Play services' Identity API, shown by the same block
        // that startPhoneNumberHint runs.
        CoroutineLauncher.launch(coroutineScope, block = PhoneNumberHintBlock(activity, this, null))
    }

    /**
     * Without an activity, the request goes back through the presenter's view state to
     * requestPhoneHint instead of launching the block directly.
     */
    override fun startPhoneNumberHint() {
        val activity = activity
        if (activity == null) {
            presenter.viewState.requestPhoneHint()
            return
        }
        CoroutineLauncher.launch(coroutineScope, block = PhoneNumberHintBlock(activity, this, null))
    }

    override fun setPhoneText(phone: String) {
        (binding.viewEtPhoneNumber as PhoneEditText).setText(phone)
    }

    /**
     * Both branches clear rawDigits. When the watcher is enabled, the field then shows the
     * template's code as its starting text; otherwise the field is emptied. The flag image is
     * updated either way.
     */
    override fun setPhoneTemplate(template: CountryPhoneCode) {
        val watcher = phoneMaskTextWatcher
        watcher.template = template
        // Set on the class and not on this watcher, so every PhoneNumberTextWatcher sees the latest ISO
        // code.
        PhoneNumberTextWatcher.lastIsoCode = template.countryIsoCode
        val textView = watcher.editText
        if (watcher.enabled) {
            watcher.rawDigits = ""
            textView.setText(template.code)
        } else {
            watcher.rawDigits = ""
            textView.setText("")
        }
        showTemplatePreview(template)
    }

    /**
     * With no context and no existing dialog, it returns without showing anything.
     */
    override fun showCallsPermissionDialog() {
        if (callsPermissionDialog == null) {
            val context = context ?: return
            callsPermissionDialog = MultiTypeHolder(context,
                presenter::onCallsPermissionPositiveButtonClick,
                presenter::onCallsPermissionNegativeButtonClick)
        }

        (callsPermissionDialog?.secondary as AppAlertDialog?)?.show()
    }

    /**
     * Acts only when the host is a StartActivity. The navigation is posted with runOnUiThread, so
     * presenter calls from a background thread do not touch the UI directly.
     */
    override fun openConfirmCode(phoneNumber: String, hasPassword: Boolean, twoStepAuthMode: TwoStepAuthMode?, numbersCountToCheck: Int?) {
        (activity as? StartActivity)?.also { a ->
            a.runOnUiThread(ShowPasswordRunnable(a, phoneNumber, hasPassword, twoStepAuthMode, numbersCountToCheck))
        }
    }

    override fun hideKeyboard() {
        val view = activity?.currentFocus ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Posted to the UI thread; the update is skipped when the fragment has no activity.
     */
    override fun setLoading2(isLoading: Boolean) {
        activity?.also { a ->
            a.runOnUiThread(ViewUpdateRunnable(2, this, isLoading))
        }
    }

    /**
     * The early return means a delayed transition starts only when visibility really changes, so
     * repeated calls with the same value do not animate the root.
     */
    override fun setPasswordButtonVisible(visible: Boolean) {
        if ((binding.viewBtnIKnowThePassword as MaterialButton).isVisible == visible) return

        TransitionManager.beginDelayedTransition(binding.root as LinearLayout, null)
        (binding.viewBtnIKnowThePassword as MaterialButton).isVisible = visible
    }

    override fun launchTemplateSearch() {
        CoroutineLauncher.launch(coroutineScope, block = TemplateSearchBlock(this, null))
    }

    override fun showLoader() = setLoading2(true)

    override fun hideLoader() = setLoading2(false)

    /**
     * A non-null message wins. Otherwise the error is described by apiErrorUtils, and when both
     * are null nothing is shown.
     */
    override fun showCustomMessage(error: ApiError?, message: String?) {
        val text = message ?: error?.let(presenter.apiErrorUtils::describeError) ?: return
        presenter.appNotificationController.show(presenter.appNotificationBuilder.createMessageWithIcon(text, null))
    }

    override fun showPhoneNumber(phone: String?) {
        if (phone != null) applyPhoneNumber(phone)
    }

    /** The field starts with the country template of the device. */
    override fun showInitialState() {
        context?.let { phoneMaskTextWatcher.applyDefaultTemplate(it) }
    }

    override fun showFlashCallHint() = showCallsPermissionDialog()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val presenter = presenter

        // The number picked in the phone-number hint
        if (requestCode == PhoneNumberHintBlock.REQUEST_CODE && data != null) {
            // Reading the number can throw, for example when the hint was cancelled. runCatching
            // turns that into null, so the field is left unchanged.
            runCatching { Identity.getSignInClient(requireActivity()).getPhoneNumberFromIntent(data) }.getOrNull()
                ?.let { applyPhoneNumber(it) }
        }
        // Result of the phone template catalog
        if (requestCode == 1246) {
            // A missing intent or a missing EXTRA_SELECTED_TEMPLATE extra gives null, and the
            // current template stays.
            val template = if (data != null) {
                IntentCompat.getParcelableExtra(data, "EXTRA_SELECTED_TEMPLATE", CountryPhoneCode::class.java)
            } else {
                null
            }
            if (template != null) {
                presenter.viewState.setPhoneTemplate(template)
            }
        }
    }

    /**
     * An empty phone number, or one for which CountryResolver finds no country, is ignored. The
     * template is applied before the text because setPhoneTemplate resets the field. Calling them
     * the other way round would wipe the digits just set.
     */
    fun applyPhoneNumber(phone: String) {
        val presenter = presenter
        if (phone.isNotEmpty()) {
            CountryResolver.findByPhoneNumber(phone)
                ?.also {
                    presenter.supportLauncher = true
                    presenter.viewState.setPhoneTemplate(it)
                    presenter.viewState.setPhoneText(PhoneNumberFormatter.extractDigits(phone))
                }
        }
    }

    /**
     * The flag bitmap is loaded by the template's ISO country code.
     */
    fun showTemplatePreview(template: CountryPhoneCode) {
        (binding.viewIvCountryFlag as AdjustableImageView).setImageBitmap(
            VehicleIconMapper.instance.loadFlag((binding.viewIvCountryFlag as AdjustableImageView).context, template.countryIsoCode))
    }

    /**
     * With isKnownPassword true, the phone must be valid and checkPermissions must pass. The phone
     * is then saved and the confirm-code screen opens with hasPassword true. Otherwise a valid
     * phone is enough, and sendCode is called with an empty string and false. Analytics failures
     * are caught so they never block either path.
     */
    fun handlePasswordButton(isKnownPassword: Boolean) {
        if (context == null) return
        if (isKnownPassword) {
            val presenter = presenter
            if (presenter.isPhoneValid && presenter.checkPermissions()) {
                runCatching { Analytics.firebaseAnalytics?.logEvent("reg_known_pass", null) }
                val phone = presenter.phoneNumber
                presenter.authInteractor.savePhone(phone)
                presenter.viewState.openConfirmCode(presenter.phoneNumber, true, null, null)
            }
        } else {
            val presenter2 = presenter
            if (presenter2.isPhoneValid) {
                runCatching { Analytics.firebaseAnalytics?.logEvent("reg_get_pass_press", null) }
                presenter2.sendCode("", false)
            }
        }
    }
}
