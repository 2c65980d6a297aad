/*
 * Shares the phone-auth requests among the auth screens: sending an SMS code, verifying a code,
 * and requesting password recovery. Each request runs as a coroutine in presenterScope and is held
 * in its own job field. A call made while the same kind of job is still active is dropped, and its
 * callbacks never run. Subclasses supply the dependencies through the abstract properties and
 * decide what onPhoneEntered, resendCode and recoverPassword mean. When the view first attaches, a
 * load coroutine runs on the IO dispatcher.
 */
package ru.seltetia.cydera.ui.screens.auth

import android.app.Application
import java.lang.ref.WeakReference
import moxy.MvpPresenter
import moxy.presenterScope
import tgf.core.auth.domain.entity.TwoStepAuthMode
import unnamed.AccountResolver
import unnamed.AnalyticsEvent
import unnamed.ActiveServiceTracker
import unnamed.ApiError
import unnamed.ApiErrorMessageMapper
import unnamed.AuthFlowCoroutine
import unnamed.AuthInteractor
import unnamed.AuthPreferences
import unnamed.AuthSendCodeAction
import unnamed.AuthSession
import unnamed.AuthView
import unnamed.BaseAuthPresenterLoadLambda
import unnamed.CoroutineLauncher
import unnamed.DispatcherHolder
import unnamed.Analytics
import unnamed.IoDispatcher
import unnamed.JobHandle
import unnamed.NotificationController
import unnamed.PhoneAuthFlow
import unnamed.ToastMessageFactory

/**
 * Common phone-auth flow of the auth screens.
 */
abstract class BaseAuthPresenter<TView : AuthView> : MvpPresenter<TView>() {

    /**
     * Abstract so each screen provides its own instances. They are read by the coroutines launched
     * below.
     */
    abstract val authPrefs: AuthPreferences
    abstract val appNotificationController: NotificationController
    abstract val appNotificationBuilder: ToastMessageFactory
    abstract val apiErrorUtils: ApiErrorMessageMapper
    abstract val authInteractor: AuthInteractor
    abstract val authSettings: AccountResolver
    abstract val regionsInteractor: ActiveServiceTracker
    abstract val application: Application
    abstract val clientInteractor: AuthSession

    var savedPhone: String? = null
    var viewRef: WeakReference<*>? = null

    /**
     * Each of these three jobs guards only its own kind of request, so a send and a verify can be
     * in flight at the same time.
     */
    var sendCodeJob: JobHandle? = null
    var resetJob: JobHandle? = null
    var verifyJob: JobHandle? = null

    abstract fun onPhoneEntered(text: String)

    abstract fun resendCode()
    abstract fun recoverPassword()

    /** The captcha dialog's answer goes out with the next code request. */
    fun onCodeReceived(code: String) = onPhoneEntered(code)

    /**
     * Stops the view's countdown only, and no request job is touched.
     */
    fun onCodeCancel() = viewState.cancelCountdown()

    /**
     * Forwards to the subclass's resendCode.
     */
    fun resendSMS() = resendCode()

    fun sendSmsCode(
        phone: String,
        resendCode: Boolean,
        captcha: String,
        onPreSend: () -> Any?,
        onPostSend: () -> Any?,
        onSuccess: (Any?) -> Any?,
    ) {
        // runCatching keeps a failing analytics call from blocking the request. The event is
        // logged even when the call is then dropped as a duplicate.
        runCatching {
            Analytics.firebaseAnalytics?.logEvent("reg_get_pass", null)
        }

        // A null or finished job lets a new send start. An active one makes this call a no-op.
        sendCodeJob?.let {
            if (it.isActive) return
        }

        sendCodeJob = CoroutineLauncher.launch(
            presenterScope, null, null,
            AuthSendCodeAction(onPreSend, resendCode, this, phone, captcha, onPostSend, onSuccess, null), 3
        )
    }

    fun verifyCode(
        phone: String,
        code: String,
        isForgotPassword: Boolean,
        isStartAgain: Boolean,
        mode: TwoStepAuthMode?,
        onPreSend: () -> Any?,
        onPostSend: () -> Any?,
        onSuccess: ((Any?) -> Any?)?,
    ) {

        // Logged before the duplicate check, so ignored calls are counted too.
        Analytics.logEvent(AnalyticsEvent.REG_ENTER)

        verifyJob?.let {
            if (it.isActive) return
        }

        verifyJob = CoroutineLauncher.launch(
            presenterScope, null, null,
            PhoneAuthFlow(
                onPreSend,
                this,
                phone,
                code,
                mode,
                isForgotPassword,
                onPostSend,
                isStartAgain,
                onSuccess,
                null
            ), 3
        )
    }

    fun requestPasswordRecovery(
        phone: String,
        onPreSend: () -> Any?,
        onPostSend: () -> Any?,
        onSuccess: () -> Any?,
    ) {
        // Same duplicate rule as the other requests, applied to recovery.
        resetJob?.let {
            if (it.isActive) return
        }

        resetJob = CoroutineLauncher.launch(
            presenterScope, null, null,
            AuthFlowCoroutine(onPreSend, this, phone, onPostSend, onSuccess, null), 3
        )
    }

    /**
     * The phone step names the callbacks by outcome. A failed request is reported by the send
     * coroutine itself, so onError only closes the loader then.
     */
    fun requestCode(phone: String, keepPending: Boolean, tag: String, onSuccess: (Any?) -> Unit, onLoader: () -> Unit, onError: (ApiError?) -> Unit) =
        sendSmsCode(phone, keepPending, tag, onLoader, { onError(null) }, onSuccess)

    /**
     * onLoader runs as the pre-send callback, and onError(null) runs as the post-send callback
     * after the request finishes.
     */
    fun recoverPassword(phone: String, onSuccess: () -> Unit, onLoader: () -> Unit, onError: (ApiError?) -> Unit) =
        requestPasswordRecovery(phone, onLoader, { onError(null) }, onSuccess)

    /**
     * Moxy calls this once per presenter, so the load below runs once even when the view is
     * recreated.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val scope = presenterScope
        val dispatchers = DispatcherHolder.dispatchers
        CoroutineLauncher.launch(scope, IoDispatcher.instance, null, BaseAuthPresenterLoadLambda(this, null), 2)
    }
}
