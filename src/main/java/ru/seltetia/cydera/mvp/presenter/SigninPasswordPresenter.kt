/*
 * Presenter for the password step of sign-in. It launches coroutine tasks on presenterScope to
 * request a password, check an entered code and order a robot call, and it runs a one-second
 * resend countdown. Each kind of request keeps its own CancelJob, and a new request is dropped
 * while the previous one of that kind is still running. retryResendOrCall uses the countdown,
 * resendBlocked and resendAttempts together to choose between another password request and a robot
 * call.
 */
package ru.seltetia.cydera.mvp.presenter

import unnamed.AppComponent
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.Analytics2
import unnamed.AnalyticsEvent
import unnamed.ComponentHolder

import unnamed.AuthInteractor
import unnamed.AuthPreferences
import unnamed.CancelJob
import unnamed.CoroutineDispatchers
import unnamed.CoroutineLauncher
import unnamed.CountdownTimer
import unnamed.EnterCodeTask
import unnamed.PasswordRequestTask
import unnamed.PasswordScreenStartTask
import unnamed.ResendTick
import unnamed.RobotCallHelper
import unnamed.RobotCallTask
import unnamed.SigninComponent
import unnamed.SigninPasswordView

@InjectViewState
class SigninPasswordPresenter : MvpPresenter<SigninPasswordView>() {
    lateinit var authPrefs: AuthPreferences
    lateinit var authInteractor: AuthInteractor
    lateinit var robotCallHelper: RobotCallHelper

    var enterCodeJob: CancelJob? = null
    var requestPasswordJob: CancelJob? = null
    var resendJob: CancelJob? = null

    // Interval for resend password
    var resendCountdown: Int = 0
    /**
     * When true, retryResendOrCall does nothing, even after the countdown has reached zero.
     */
    var resendBlocked: Boolean = false
    var phoneNumber: String? = null
    var codeRequested: Boolean = false
    /**
     * Counts resend attempts that got past the countdown and block checks. It is incremented
     * before the threshold test in retryResendOrCall.
     */
    var resendAttempts: Int = 0
    var viewRef: WeakReference<*>? = null
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    val resendTimeoutSec: Int = 60
    /**
     * Drives ResendTick once a second; onDestroy cancels it.
     */
    val countdownTimer = CountdownTimer()

    init {
        val appComponent = ComponentHolder.getAppComponent()
        val signinComponent = SigninComponent(appComponent.appComponentImpl, 0)
        authPrefs = (signinComponent.parent as AppComponent).authPrefsProvider.get() as AuthPreferences
        authInteractor = (signinComponent.parent as AppComponent).authInteractorProvider.get() as AuthInteractor
        robotCallHelper = (signinComponent.parent as AppComponent).robotCallHelperProvider.get() as RobotCallHelper
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        CoroutineLauncher.launch(presenterScope, CoroutineDispatchers.io, PasswordScreenStartTask(this, null), 2)
    }

    override fun onDestroy() {
        super.onDestroy()
        countdownTimer.cancel()
    }

    /**
     * Disables resend on the view and restarts the countdown at 60. A timer that is already
     * scheduled is left alone, so a second call only resets the count.
     */
    fun startResendTimer() {
        viewState.setResendAvailable(false)
        resendCountdown = resendTimeoutSec
        if (!countdownTimer.isScheduled()) {
            countdownTimer.schedule(ResendTick(this, 0), 1L, 1000L, TimeUnit.MILLISECONDS, null)
        }
    }

    fun requestPassword(code: String, asr: Boolean) {
        Analytics2.logEvent(AnalyticsEvent.REG_GET_PASS)
        val phone = authPrefs.savedPhone() ?: ""

        val job = requestPasswordJob
        // A press made while the previous password request is still running is dropped, although
        // the analytics event above is still logged.
        if (job != null && job.isRunning()) {
            return
        }

        requestPasswordJob = CoroutineLauncher.launch(presenterScope, null, PasswordRequestTask(asr, this, phone, code, null), 3)
    }

    fun enterCode(code: String) {
        // An empty code never starts EnterCodeTask; the view shows a code error instead.
        if (code.isNotEmpty()) {
            Analytics2.logEvent(AnalyticsEvent.REG_ENTER)

            val job = enterCodeJob
            if (job != null && job.isRunning()) {
                return
            }
            enterCodeJob = CoroutineLauncher.launch(presenterScope, null, EnterCodeTask(this, code, null), 3)
        } else {
            viewState.showCodeError()
        }
    }

    fun retryResendOrCall() {
        if (resendCountdown > 0) {
            return
        }
        if (!resendBlocked) {
            // With the countdown at zero and no block, attempts 1 and 2 request a new password
            // with an empty code and asr false. Attempt 3 and every later attempt ask for a robot
            // call instead.
            resendAttempts++
            if (resendAttempts <= 2) {
                requestPassword("", false)
            } else {
                requestRobotCall()
            }
        }
    }

    fun requestRobotCall() {
        val job = resendJob
        if (job != null && job.isRunning()) {
            return
        }

        resendJob = CoroutineLauncher.launch(presenterScope, null, RobotCallTask(this, null), 3)
    }
}
