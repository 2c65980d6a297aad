/*
 * Runs the sign-in step where the user types either a password or a one-time code, and implements
 * SendCodeView for SigninPasswordPresenter. onCreate stores the session interactor and hands the
 * presenter a weak context. onCreateView builds the binding and starts the SMS retriever.
 * onViewCreated wires the listeners and, once per presenter, works out the screen texts and sends
 * them through presenter.viewState into showAuthCodeScreen. After that the presenter drives the
 * screen through the SendCodeView callbacks. Which input layout is visible is shared state that
 * submitCode, showInputError and setCode all depend on, and onDestroy releases the dialogs, the
 * coroutine scope and the receivers.
 */
package ru.seltetia.cydera.ui.screens.auth

import ru.seltetia.cydera.R
import unnamed.trackFragment
import android.content.Context
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.constraintlayout.widget.Barrier

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.cancel

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.ui.view.FontableTextView

import tgf.core.auth.domain.entity.TwoStepAuthMode
import tgf.core.ui.edittext.AuthCodeEditText
import tgf.core.ui.text.TGFPhoneCodeHelperTextView

import unnamed.AndroidUtils
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnSuccessListener
import unnamed.AuctionBinding
import unnamed.AuthSession
import unnamed.BaseAuthFragment
import unnamed.CallbackAdapter
import unnamed.CallbackFunction
import unnamed.ComponentHolder
import unnamed.CoroutineLauncher
import unnamed.CoroutineScopes
import unnamed.CountryPhoneCode
import unnamed.CountryResolver
import unnamed.AppAlertDialog
import unnamed.DialogButtonListener
import unnamed.EditorActionHandler
import unnamed.FragmentClickListener
import androidx.core.os.BundleCompat
import unnamed.LocationOverlay
import unnamed.MainExecutor
import unnamed.MeasurementStubs
import unnamed.MultiModeHolder
import androidx.core.content.ContextCompat
import unnamed.PhoneNumberFormatter
import unnamed.CountdownFormatter
import unnamed.ProgressButtonBinder
import unnamed.SendCodeView
import unnamed.SigninCodeCoroutine
import unnamed.SmsAutofillReceiver
import unnamed.StoragePermissions
import unnamed.SwitchFunction1
import unnamed.TextColorAnimator
import unnamed.TypedWrapper
import unnamed.ViewBindingUtils
import unnamed.ButtonProgressUtils

class SigninPasswordFragment : BaseAuthFragment<SigninPasswordPresenter>(), SendCodeView {
    /**
     * Created with the fragment and cancelled only in onDestroy, so coroutines launched from
     * onViewCreated can outlive a destroyed view but not the fragment.
     */
    val scope = CoroutineScopes.createScope()
    lateinit var binding: AuctionBinding

    @InjectPresenter
    override lateinit var presenter: SigninPasswordPresenter

    /**
     * Built in onCreateView; onDestroy unregisters its broadcastReceiver from its own context.
     */
    var smsHelper: LocationOverlay? = null
    /**
     * Null until registerPhoneStateReceiver succeeds; the null check there prevents a second
     * registration.
     */
    var phoneStateReceiver: SmsAutofillReceiver? = null
    /**
     * Lockout and notice dialogs are created lazily on first show and reused, so repeated calls
     * never stack copies.
     */
    var lockoutDialog: AppAlertDialog? = null
    var noticeDialog: AppAlertDialog? = null
    /**
     * Base label of the resend button, set in showAuthCodeScreen; the countdown and loading
     * methods rebuild the button text from it, and it stays empty until that call.
     */
    var resendButtonText = ""

    /**
     * Fetched in onCreate; getUserSession returns it, so calling that before onCreate throws on
     * the uninitialized lateinit.
     */
    lateinit var clientInteractor: AuthSession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clientInteractor = ComponentHolder.getAppComponent().clientInteractorProvider.get() as AuthSession
        // A WeakReference lets the presenter use the context without keeping the fragment's
        // context alive; nothing is set when the fragment is not attached.
        context?.let { presenter.viewRef = WeakReference(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_signin_password, container, false)
        // missingId always holds the ID currently being looked up, so the exception at the end
        // names the first view that was not found.
        var missingId = R.id.auth_code_input
        val authCodeInput = ViewBindingUtils.findChildViewById(view, R.id.auth_code_input) as AuthCodeEditText?
        if (authCodeInput != null) {
            missingId = R.id.auth_code_parent
            val authCodeParent = ViewBindingUtils.findChildViewById(view, R.id.auth_code_parent) as LinearLayout?
            if (authCodeParent != null) {
                missingId = R.id.button_enter
                val buttonEnter = ViewBindingUtils.findChildViewById(view, R.id.button_enter) as MaterialButton?
                if (buttonEnter != null) {
                    missingId = R.id.button_send_again
                    val buttonSendAgain = ViewBindingUtils.findChildViewById(view, R.id.button_send_again) as MaterialButton?
                    if (buttonSendAgain != null) {
                        missingId = R.id.code_helper
                        val codeHelper = ViewBindingUtils.findChildViewById(view, R.id.code_helper) as TGFPhoneCodeHelperTextView?
                        if (codeHelper != null) {
                            missingId = R.id.signin_password_barrier
                            // The barrier and the text input layout are only checked for presence;
                            // neither is passed to the binding.
                            if ((ViewBindingUtils.findChildViewById(view, R.id.signin_password_barrier) as Barrier?) != null) {
                                missingId = R.id.password_input
                                val passwordInput = ViewBindingUtils.findChildViewById(view, R.id.password_input) as TextInputEditText?
                                if (passwordInput != null) {
                                    missingId = R.id.password_label
                                    val passwordLabel = ViewBindingUtils.findChildViewById(view, R.id.password_label) as FontableTextView?
                                    if (passwordLabel != null) {
                                        missingId = R.id.signin_password_text_input_layout
                                        if ((ViewBindingUtils.findChildViewById(view, R.id.signin_password_text_input_layout) as TextInputLayout?) != null) {
                                            missingId = R.id.password_parent
                                            val passwordParent = ViewBindingUtils.findChildViewById(view, R.id.password_parent) as LinearLayout?
                                            if (passwordParent != null) {
                                                missingId = R.id.signin_password_subtitle
                                                val subtitle = ViewBindingUtils.findChildViewById(view, R.id.signin_password_subtitle) as FontableTextView?
                                                if (subtitle != null) {
                                                    missingId = R.id.signin_password_title
                                                    val title = ViewBindingUtils.findChildViewById(view, R.id.signin_password_title) as FontableTextView?
                                                    if (title != null) {
                                                        // Casting fails with ClassCastException if the
                                                        // layout root is not a ScrollView.
                                                        val root = view as ScrollView
                                                        binding = AuctionBinding(
                                                            root, authCodeInput, authCodeParent, buttonEnter, buttonSendAgain,
                                                            codeHelper, passwordInput, passwordLabel, passwordParent, subtitle, title
                                                        )
                                                        trackFragment()
                                                        val context = inflater.context
                                                        val smsHelper = LocationOverlay(context, this)
                                                        this.smsHelper = smsHelper
                                                        // Starts the SMS retriever and hands its result to the helper
                                                        val task = SmsRetriever.getClient(context).startSmsRetriever()
                                                        val callback = CallbackFunction(smsHelper, 3)
                                                        val successListener = OnSuccessListener<Void> { callback(it) }
                                                        // The listener runs on the main-thread executor.
                                                        // Only a success result is observed, and the helper
                                                        // receives it through CallbackFunction.
                                                        task.addOnSuccessListener(MainExecutor.MAIN_THREAD, successListener)
                                                        return binding.root as ScrollView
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
        }
        // Reached only when one of the lookups above returned null; getResourceName turns the ID
        // into a readable name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dialogs are dismissed before the scope is cancelled so none remains on screen with a
        // destroyed fragment.
        lockoutDialog?.dismiss()
        noticeDialog?.dismiss()
        scope.cancel()
        val smsHelper = smsHelper
        if (smsHelper != null) {
            // unregisterReceiver throws when the receiver is not registered, so failures here are
            // swallowed to keep teardown going.
            try {
                (smsHelper.context as Context).unregisterReceiver(smsHelper.broadcastReceiver as SmsAutofillReceiver)
            } catch (e: Exception) {
            }
        }
        try {
            // Same reasoning for the phone-state receiver, which may never have been registered if
            // permissions were missing or the mode was not FLASH_CALL.
            phoneStateReceiver?.let {
                context?.unregisterReceiver(it)
            }
        } catch (e: Throwable) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding.buttonSendAgain as MaterialButton).setOnClickListener(FragmentClickListener(this, 0))
        (binding.submitButton as MaterialButton).setOnClickListener(FragmentClickListener(this, 1))
        (binding.legalContent as FontableTextView).setOnClickListener(FragmentClickListener(this, 2))

        // Both buttons get the same progress and text-change animation setup, which the loading
        // methods below depend on.
        val submitButton = binding.submitButton as MaterialButton
        ProgressButtonBinder.attachProgressButton(this, submitButton)
        TextColorAnimator.attachTextChangeAnimator(submitButton)
        val buttonSendAgain = binding.buttonSendAgain as MaterialButton
        ProgressButtonBinder.attachProgressButton(this, buttonSendAgain)
        TextColorAnimator.attachTextChangeAnimator(buttonSendAgain)

        // One handler serves the editor actions of both inputs, since only one of them is visible
        // at a time.
        val onDoneAction = EditorActionHandler(this)
        (binding.passwordEditText as TextInputEditText).setOnEditorActionListener(onDoneAction)
        (binding.presetInput as AuthCodeEditText).setOnEditorActionListener(onDoneAction)

        // The extra input configuration is applied only on API 34 and above.
        if (Build.VERSION.SDK_INT >= 34) {
            MeasurementStubs.configureEditText(binding.passwordEditText as TextInputEditText)
            MeasurementStubs.configureCodeEditText(binding.presetInput as AuthCodeEditText)
        }

        val twoStepAuthMode = arguments?.let {
            BundleCompat.getSerializable(it, "ARG_TWO_STEP_AUTH_MODE", TwoStepAuthMode::class.java) as TwoStepAuthMode?
        }
        val context = view.context
        // Missing arguments fall back to an empty phone number, false and a code length of 0.
        val userSession = arguments?.getString("ARG_PHONE_NUMBER", "") ?: ""
        val isKnownPassword = arguments?.getBoolean("ARG_IS_KNOWN_PASSWORD") ?: false
        val presetCodeLength = arguments?.getInt("ARG_CODE_LENGTH", 0) ?: 0

        // On the first start the presenter remembers the mode and fills in the screen texts
        if (!presenter.isFirstStart) {
            // isFirstStart lives on the presenter, which Moxy keeps across view recreation, so
            // this block runs once per presenter and not on every new view.
            presenter.isFirstStart = true
            presenter.twoStepMode = twoStepAuthMode
            presenter.codeLength = presetCodeLength

            if (twoStepAuthMode == TwoStepAuthMode.FLASH_CALL) {
                // Only the first two entries of StoragePermissions.permissions are checked; a
                // result of 0 from checkSelfPermission means granted, and every checked one must
                // be granted.
                val hasAllPermissions = Arrays.copyOf(StoragePermissions.permissions, 2).all { permission ->
                    ContextCompat.checkSelfPermission(context, permission) == 0
                }
                if (hasAllPermissions) {
                    // Goes through viewState, so Moxy delivers the call to the attached view
                    // rather than calling this fragment directly.
                    presenter.viewState.registerPhoneStateReceiver()
                }
            }

            val authInteractor = presenter.authInteractor
            val lastSentTime = authInteractor.authPrefs.getLastCodeSentTime(userSession)
            // Remaining wait is the timeout minus the whole seconds since the last send, floored
            // at zero. Example: a 60 s timeout and a send 25,400 ms ago give 60 - 25 = 35, so the
            // timer starts at 35; a send 90 s ago gives -30, clamped to 0, and no tick is issued.
            val resendTimeout = (authInteractor.getResendTimeout(userSession, twoStepAuthMode) - TimeUnit.MILLISECONDS.toSeconds(
                System.currentTimeMillis() - lastSentTime
            )).coerceAtLeast(0L)

            if (resendTimeout > 0L) {
                presenter.onResendTimerTick(resendTimeout)
            }

            // Default code label; only the FLASH_CALL branch replaces it, and the known-password
            // branch keeps it unchanged.
            var string = context.getString(R.string.signin_code_label)
            val formatted = PhoneNumberFormatter.formatWithCountryCode(userSession)

            val title: String
            val resendText: String
            val subtitle: SpannableString?
            val codeHint: MultiModeHolder?
            if (isKnownPassword) {
                title = context.getString(R.string.signin_sms_title)
                resendText = context.getString(R.string.action_understood)
                subtitle = null
                codeHint = null
            } else if (twoStepAuthMode == TwoStepAuthMode.FLASH_CALL) {
                title = context.getString(R.string.signin_flash_call_title)
                resendText = context.getString(R.string.resend_code_sms)
                // The plural is chosen by presetCodeLength and formatted with it, so a length of 0
                // still produces a phrase.
                val options = context.resources.getQuantityString(
                    R.plurals.code_digits,
                    presetCodeLength,
                    presetCodeLength
                )
                val infoText = context.getString(R.string.signin_code_info, formatted, options)
                val spannable = SpannableString(infoText)
                // indexOf finds only the first occurrence; if the formatted text does not contain
                // the phrase verbatim, the result is -1 and the bold span is skipped.
                val optIndex = spannable.indexOf(options)
                if (optIndex != -1) {
                    spannable.setSpan(StyleSpan(Typeface.BOLD), optIndex, options.length + optIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                // The phone number is coloured the same way; a match failure again just leaves it
                // plain.
                val phoneIndex = spannable.indexOf(formatted)
                if (phoneIndex != -1) {
                    spannable.setSpan(
                        ForegroundColorSpan(context.getColor(R.color.preparing_order_adapter_color_back)),
                        phoneIndex,
                        formatted.length + phoneIndex,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                subtitle = spannable
                // The code hint template is shown only when a country can be resolved from the
                // formatted number; otherwise the plain label is used.
                val countryPhoneCode = CountryResolver.findByPhoneNumber(formatted)
                codeHint = if (countryPhoneCode != null) {
                    val template = context.getString(R.string.signin_code_hint_template)
                    MultiModeHolder(template, countryPhoneCode, presetCodeLength)
                } else {
                    null
                }
                // For flash calls the label is replaced with one that mentions how many digits to
                // enter.
                string = context.getString(R.string.signin_code_options, options)
            } else {
                title = context.getString(R.string.signin_sms_title)
                resendText = context.getString(R.string.resend_code_call)
                // The plain SMS case: a message with the coloured phone number and no code hint.
                val message = context.getString(R.string.signin_code_sent, formatted)
                val spannableMsg = SpannableString(message)
                val phoneIdx = spannableMsg.indexOf(formatted)
                if (phoneIdx != -1) {
                    spannableMsg.setSpan(
                        ForegroundColorSpan(context.getColor(R.color.preparing_order_adapter_color_back)),
                        phoneIdx,
                        formatted.length + phoneIdx,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                subtitle = spannableMsg
                codeHint = null
            }

            // Sent through viewState so Moxy delivers it to the view now attached, and not only to
            // this instance.
            presenter.viewState.showAuthCodeScreen(
                title,
                subtitle,
                string,
                resendText,
                codeHint,
                twoStepAuthMode,
                presetCodeLength
            )
        }

        // Launched on every onViewCreated with the current mode, not only on first start;
        // cancelling the scope in onDestroy stops it.
        CoroutineLauncher.launch(scope, null, null, SigninCodeCoroutine(twoStepAuthMode, this, null), 3)
    }

    override fun showAuthCodeScreen(
        titleText: CharSequence,
        spannable: Spannable?,
        codeLabel: String,
        resendCodeButtonText: String,
        codeHelper: MultiModeHolder?,
        mode: TwoStepAuthMode?,
        codeLength: Int
    ) {
        // Called through viewState, either on first start or again when Moxy delivers the command
        // to a new view.
        val binding = binding
        (binding.mainContent as FontableTextView).text = titleText

        // A null or empty subtitle hides the subtitle view, which covers the known-password
        // branch.
        if (spannable != null && spannable.length > 0) {
            (binding.legalContent as FontableTextView).visibility = View.VISIBLE
            (binding.legalContent as FontableTextView).text = spannable
        } else {
            (binding.legalContent as FontableTextView).visibility = View.GONE
        }
        (binding.buttonSendAgain as MaterialButton).text = resendCodeButtonText
        // Stored so later countdown, loading and enable calls can restore the base label.
        resendButtonText = resendCodeButtonText

        // The mode alone decides which input is visible: the code field for one-time codes and the
        // password field otherwise. A null mode counts as not one-time.
        val isOneTimeCode = mode?.isOneTimeCode == true
        (binding.presetInputLayout as LinearLayout).visibility = if (isOneTimeCode) View.VISIBLE else View.GONE
        (binding.textInputLayout as LinearLayout).visibility = if (isOneTimeCode) View.GONE else View.VISIBLE

        if (mode?.isOneTimeCode == true) {
            // A length of 0, the default when the argument is missing, leaves the code field's
            // limits unchanged.
            codeLength.let { length ->
                if (length > 0) {
                    val authCodeInput = binding.presetInput as AuthCodeEditText
                    authCodeInput.codeLength = length
                    authCodeInput.maxLength = length
                    // Writing the current code back applies the new length and maxLength to text
                    // already entered.
                    authCodeInput.setText(authCodeInput.getCurrentCode())
                }
            }

            // Order of precedence: a country template first, then a non-empty label, else the
            // helper is hidden.
            if (codeHelper != null) {
                (binding.legalBadge as TGFPhoneCodeHelperTextView).visibility = View.VISIBLE
                (binding.legalBadge as TGFPhoneCodeHelperTextView).showTemplate(
                    codeHelper.value as String,
                    codeHelper.extra as CountryPhoneCode,
                    codeHelper.size
                )
            } else if (codeLabel.isNotEmpty()) {
                (binding.legalBadge as TGFPhoneCodeHelperTextView).visibility = View.VISIBLE
                (binding.legalBadge as TGFPhoneCodeHelperTextView).text = codeLabel
            } else {
                (binding.legalBadge as TGFPhoneCodeHelperTextView).visibility = View.GONE
            }
        } else {
            (binding.secureBadge as FontableTextView).text = codeLabel
        }
    }

    fun submitCode() {
        // Reads from whichever input showAuthCodeScreen made visible; a null password text becomes
        // an empty string, which is still sent to the presenter.
        val code = if ((binding.textInputLayout as LinearLayout).visibility == View.VISIBLE) {
            (binding.passwordEditText as TextInputEditText).text?.toString() ?: ""
        } else {
            (binding.presetInput as AuthCodeEditText).getCurrentCode()
        }
        presenter.submitCode(code)
    }

    override fun showInputError(onResume: Boolean) {
        // Only the code field gets an error state; the password field shows none.
        if ((binding.presetInputLayout as LinearLayout).visibility == View.VISIBLE) {
            (binding.presetInput as AuthCodeEditText).setErrorState(true)
        }
        // When onResume is true the keyboard opens on whichever input is visible, since visibility
        // is exclusive.
        if (onResume) {
            if ((binding.presetInputLayout as LinearLayout).visibility == View.VISIBLE) {
                AndroidUtils.showKeyboard(binding.presetInput as AuthCodeEditText)
            }
            if ((binding.textInputLayout as LinearLayout).visibility == View.VISIBLE) {
                AndroidUtils.showKeyboard(binding.passwordEditText as TextInputEditText)
            }
        }
    }

    /**
     * Both inputs receive the code so it appears whichever one is visible.
     */
    override fun setCode(code: String) {
        (binding.passwordEditText as TextInputEditText).setText(code)
        (binding.presetInput as AuthCodeEditText).setText(code)
    }

    /**
     * Built from resendButtonText each tick, so any earlier countdown suffix is replaced rather
     * than appended; if showAuthCodeScreen has not run yet, the text starts with " (".
     */
    override fun setResendCountdown(seconds: Int) {
        (binding.buttonSendAgain as MaterialButton).text = "$resendButtonText (${CountdownFormatter.formatSeconds(seconds)})"
    }

    override fun setResendButtonLoading(loading: Boolean) {
        // The button is disabled while loading so it cannot be pressed twice; ending the load
        // restores the stored base label, which drops any countdown suffix.
        if (loading) {
            ButtonProgressUtils.showProgress(binding.buttonSendAgain as MaterialButton, SwitchFunction1(18))
            (binding.buttonSendAgain as MaterialButton).isEnabled = false
        } else {
            (binding.buttonSendAgain as MaterialButton).isEnabled = true
            ButtonProgressUtils.hideProgress(binding.buttonSendAgain as MaterialButton, resendButtonText)
        }
    }

    override fun setResendEnabled(enabled: Boolean) {
        // Enabling resets the label to the base text, removing the countdown; disabling keeps
        // whatever text is shown.
        if (enabled) {
            (binding.buttonSendAgain as MaterialButton).text = resendButtonText
        }
        (binding.buttonSendAgain as MaterialButton).isEnabled = enabled
    }

    override fun setInputsLoading(loading: Boolean) {
        // Both inputs are toggled regardless of which one is visible, so a hidden one does not
        // stay disabled after a mode change.
        val enabled = !loading
        (binding.passwordEditText as TextInputEditText).isEnabled = enabled
        (binding.presetInput as AuthCodeEditText).isEnabled = enabled
        if (loading) {
            ButtonProgressUtils.showProgress(binding.submitButton as MaterialButton, SwitchFunction1(17))
            (binding.submitButton as MaterialButton).isEnabled = false
        } else {
            (binding.submitButton as MaterialButton).isEnabled = true
            // On finish the submit button goes back to the fixed sign-in label, not to any earlier
            // text.
            ButtonProgressUtils.setTextResource(binding.submitButton as MaterialButton, R.string.sign_in_button)
        }
    }

    override fun registerPhoneStateReceiver() {
        try {
            // Registration happens at most once per fragment; exceptions during registration are
            // swallowed and leave the field unchanged.
            if (phoneStateReceiver == null) {
                val receiver = SmsAutofillReceiver(this, 0)
                context?.let {
                    ContextCompat.registerReceiver(
                        it,
                        receiver,
                        IntentFilter("android.intent.action.PHONE_STATE"),
                        4
                    )
                }
                // Stored even when the context was null and nothing was registered, so no later
                // call retries.
                phoneStateReceiver = receiver
            }
        } catch (e: Throwable) {
        }
    }

    override fun showLockoutDialog() {
        // The dialog is built only on the first call with an attached context; with no context
        // nothing is built or shown.
        if (lockoutDialog == null) {
            val context = context
            if (context != null) {
                val dialog2 = AppAlertDialog(context)
                val typedWrapper = TypedWrapper(dialog2, 4)
                typedWrapper.setButtonText(R.string.signin_password_button)
                typedWrapper.setMessageFromResource(R.string.signin_password_message)
                // The lockout and notice dialogs pass different indexes to DialogButtonListener so
                // the fragment can tell their negative buttons apart.
                typedWrapper.setNegativeButton(R.string.signin_password_negative, DialogButtonListener(this, 1))
                dialog2.secondButtonText = context.getString(R.string.action_back)
                lockoutDialog = typedWrapper.buildDialog()
            }
        }
        val dialog = lockoutDialog
        dialog?.show()
    }

    override fun showNoticeDialog() {
        // Same lazy build and reuse as the lockout dialog, with the error texts and its own
        // negative action.
        if (noticeDialog == null) {
            val context = context
            if (context != null) {
                val dialog2 = AppAlertDialog(context)
                val typedWrapper = TypedWrapper(dialog2, 4)
                typedWrapper.setButtonText(R.string.signin_error_button)
                typedWrapper.setMessageFromResource(R.string.signin_error_message)
                typedWrapper.setNegativeButton(R.string.order_cancel_message, DialogButtonListener(this, 0))
                dialog2.secondButtonText = context.getString(R.string.action_back)
                noticeDialog = typedWrapper.buildDialog()
            }
        }
        val dialog = noticeDialog
        dialog?.show()
    }

    override fun getUserSession(): AuthSession {
        return clientInteractor
    }
}
