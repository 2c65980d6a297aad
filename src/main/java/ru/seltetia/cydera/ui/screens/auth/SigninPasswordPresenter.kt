/*
 * Drives the sign-in code step for the phone saved in authPrefs. It requests codes with an
 * optional captcha answer and submits entered codes. The resend button decides between sending a
 * new code and starting password recovery after repeated attempts. A resend countdown runs as a
 * periodic job in its own timerScope, and onDestroy stops it. The base presenter's duplicate-job
 * guards apply to every request made here.
 */
package ru.seltetia.cydera.ui.screens.auth

import moxy.InjectViewState
import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R
import tgf.core.auth.domain.entity.TwoStepAuthMode
import unnamed.AccountResolver
import unnamed.ActionThunk
import unnamed.ActiveServiceTracker
import unnamed.ApiErrorMessageMapper
import unnamed.ComponentHolder
import unnamed.AppConfig
import unnamed.AuthInteractor
import unnamed.AuthPreferences
import unnamed.AuthSession
import unnamed.CallbackFunction
import unnamed.DeferredAction
import unnamed.DigitExtractor
import unnamed.JobHandle
import unnamed.launchPeriodic
import unnamed.NotificationController
import unnamed.ScopeFactory
import unnamed.SendCodeView
import unnamed.SigninPasswordCallback
import unnamed.ToastMessageFactory
import unnamed.TwoStepCountdownLambda
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Password-entry step of the sign-in flow.
 */
@InjectViewState
class SigninPasswordPresenter : BaseAuthPresenter<SendCodeView>() {

    /**
     * These overrides fill the base class's abstract dependencies, and init assigns them all.
     * application is narrowed to GfApplication.
     */
    override lateinit var authPrefs: AuthPreferences
    override lateinit var appNotificationController: NotificationController
    override lateinit var appNotificationBuilder: ToastMessageFactory
    override lateinit var apiErrorUtils: ApiErrorMessageMapper
    override lateinit var authInteractor: AuthInteractor
    override lateinit var authSettings: AccountResolver
    override lateinit var regionsInteractor: ActiveServiceTracker
    override lateinit var application: GfApplication
    override lateinit var clientInteractor: AuthSession

    var pendingCaptcha: Boolean = false
    /** Set once the screen has filled in its texts, so a recreated view does not redo it. */
    var isFirstStart = false
    /**
     * When its isOneTimeCode is true, submitCode waits for a full-length code and resend skips the
     * password-recovery check.
     */
    var twoStepMode: TwoStepAuthMode? = null
    /**
     * 0 turns off the length check in submitCode.
     */
    var codeLength: Int = 0
    var resendAllowed = false
    var codeSubmitted = false
    /**
     * Mirrors the countdown. While it is above zero, onResendClicked does nothing.
     */
    var secondsLeft = 0
    var timerJob: JobHandle? = null
    /**
     * Separate from presenterScope, so the timer is cancelled explicitly in onDestroy.
     */
    val timerScope = ScopeFactory.create()

    init {
        val component = ComponentHolder.getAppComponent()
        authPrefs = component.authPrefsProvider.get() as AuthPreferences
        appNotificationController = component.appNotificationControllerProvider.get() as NotificationController
        appNotificationBuilder = component.createContextHelper()
        apiErrorUtils = component.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        authInteractor = component.authInteractorProvider.get() as AuthInteractor
        authSettings = component.authSettingsProvider.get() as AccountResolver
        regionsInteractor = component.regionsInteractorProvider.get() as ActiveServiceTracker
        application = component.application
        clientInteractor = component.clientInteractorProvider.get() as AuthSession
    }

    /**
     * A missing saved phone becomes an empty string. The resend flag goes both to the request and
     * to its pre-send and post-send actions.
     */
    fun requestCode(captcha: String, resend: Boolean) {
        val phone = authPrefs.userPhone.orEmpty()
        sendSmsCode(phone,
            resend,
            captcha,
            DeferredAction(resend, this, 0),
            DeferredAction(resend, this, 1),
            { ActionThunk(12, this, phone)() })
    }

    fun submitCode(code: String) {
        val mode = twoStepMode

        // Example: with one-time-code mode and codeLength 6, "123" returns silently. An empty code
        // also returns here without the empty-code notice.
        if (mode?.isOneTimeCode == true && codeLength > 0 && code.length < codeLength) {
            return
        }

        if (code.isNotEmpty()) {
            // Records that a code was submitted before verification starts.
            codeSubmitted = true

            val phone = authPrefs.userPhone.orEmpty()
            // The sign-in flow always verifies with isForgotPassword false and isStartAgain true,
            // using the current twoStepMode.
            verifyCode(phone, code, false, true, twoStepMode,
                SigninPasswordCallback(this, 0),
                SigninPasswordCallback(this, 1),
                CallbackFunction(this, 0))
        } else {
            // Reached only for an empty code outside the length check above.
            appNotificationController.show(
                appNotificationBuilder.createDefaultMessage(
                    application.getString(R.string.signin_password_empty)
                )
            )
        }
    }

    /**
     * Ignored while the countdown runs or a verification is in flight.
     */
    fun onResendClicked() {
        if (secondsLeft > 0) return
        val verifyJob = verifyJob
        if (verifyJob?.isActive == true) return

        val login = authPrefs.userPhone ?: ""
        // Attempts are counted per phone, keyed by its digits only.
        val attempts = authInteractor.authPrefs.getAttemptCount(DigitExtractor.extractDigits(login))
        val mode = twoStepMode
        val isOttMode = mode?.isOneTimeCode == true
        // Example: outside one-time-code mode with 3 attempts, an account that requires a password
        // is sent to recovery instead. With 2 attempts, a new code is requested.
        if (!isOttMode && attempts > 2) {
            val account = authSettings.resolveAccount(
                login, AppConfig.flavor.defaultService
            )
            if (account != null && account.passwordRequired) {
                recoverPassword()
                return
            }
        }
        requestCode("", false)
    }

    /**
     * A positive value disables resend and updates secondsLeft. Zero or less re-enables it.
     */
    fun onResendTimerTick(seconds: Long) {
        if (seconds > 0) {
            viewState.setResendEnabled(false)
            secondsLeft = seconds.toInt()
            // A running countdown is reused, so repeated ticks only refresh secondsLeft.
            if (timerJob?.isActive == true) return
            val countdown = TwoStepCountdownLambda(this, null)
            val delay = 1.toDuration(DurationUnit.SECONDS)
            // Starts TwoStepCountdownLambda through launchPeriodic with Duration.ZERO and a
            // one-second duration.
            timerJob = timerScope.launchPeriodic(countdown, Duration.ZERO, delay)
        } else {
            viewState.setResendEnabled(true)
        }
    }

    /**
     * The text here is a captcha answer, sent with resend set to true.
     */
    override fun onPhoneEntered(text: String) {
        requestCode(text, true)
    }

    /**
     * Requests a new code with no captcha answer.
     */
    override fun resendCode() {
        requestCode("", true)
    }

    /**
     * Uses the saved phone, and the same success action as a code request.
     */
    override fun recoverPassword() {
        val phone = authPrefs.userPhone.orEmpty()
        requestPasswordRecovery(phone,
            SigninPasswordCallback(this, 2),
            SigninPasswordCallback(this, 3),
            ActionThunk(12, this, phone))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown lives in timerScope, so it is stopped here together with the presenter.
        timerJob?.cancel(null)
    }
}
