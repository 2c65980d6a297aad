package ru.seltetia.cydera.ui.screens.auth

import android.app.Application
import java.lang.ref.WeakReference
import moxy.MvpPresenter
import moxy.presenterScope
import tgf.core.auth.domain.entity.TwoStepAuthMode
import unnamed.AccountResolver
import unnamed.AnalyticsEvent
import unnamed.ApiClient
import unnamed.ApiErrorUtils
import unnamed.AuthInteractor
import unnamed.AuthPreferences
import unnamed.AuthView
import unnamed.BaseAuthPresenterLoadLambda
import unnamed.CoroutineLauncher
import unnamed.DefaultValues
import unnamed.DispatcherHolder
import unnamed.FirebaseAnalyticsHolder
import unnamed.IoDispatcher
import unnamed.JobHandle
import unnamed.NotificationBuilder
import unnamed.NotificationController
import unnamed.PasswordRecoveryCoroutine
import unnamed.SendCodeCoroutine
import unnamed.VerifyCodeCoroutine

/**
 * Common phone-auth flow of the auth screens.
 */
abstract class BaseAuthPresenter<TView : AuthView> : MvpPresenter<TView>() {

    abstract val authPrefs: AuthPreferences
    abstract val appNotificationController: NotificationController
    abstract val appNotificationBuilder: NotificationBuilder
    abstract val apiErrorUtils: ApiErrorUtils
    abstract val authInteractor: AuthInteractor
    abstract val authSettings: AccountResolver
    abstract val regionsInteractor: DefaultValues
    abstract val application: Application
    abstract val clientInteractor: ApiClient

    var savedPhone: String? = null
    var viewRef: WeakReference<*>? = null

    var sendCodeJob: JobHandle? = null
    var resetJob: JobHandle? = null
    var verifyJob: JobHandle? = null

    abstract fun onPhoneEntered(text: String)

    abstract fun resendCode()
    abstract fun recoverPassword()

    fun sendSmsCode(
        phone: String,
        resendCode: Boolean,
        captcha: String,
        onPreSend: () -> Any?,
        onPostSend: () -> Any?,
        onSuccess: (Any?) -> Any?,
    ) {
        // Analytics errors are swallowed so they never stop the code from being sent.
        runCatching {
            FirebaseAnalyticsHolder.analytics?.a(null, "reg_get_pass")
        }

        // A request made while the previous one is still active is dropped, not queued; its
        // callbacks never run.
        sendCodeJob?.let {
            if (it.isActive()) return
        }

        sendCodeJob = CoroutineLauncher.launch(
            presenterScope, null, null,
            SendCodeCoroutine(onPreSend, resendCode, this, phone, captcha, onPostSend, onSuccess, null), 3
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

        // Logged before the in-flight check, so a dropped request is still counted.
        FirebaseAnalyticsHolder.logEvent(AnalyticsEvent.REG_ENTER)

        // Same rule as sending: one verification at a time, and extra calls are ignored.
        verifyJob?.let {
            if (it.isActive()) return
        }

        verifyJob = CoroutineLauncher.launch(
            presenterScope, null, null,
            VerifyCodeCoroutine(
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
        // Same rule as sending: one recovery request at a time.
        resetJob?.let {
            if (it.isActive()) return
        }

        resetJob = CoroutineLauncher.launch(
            presenterScope, null, null,
            PasswordRecoveryCoroutine(onPreSend, this, phone, onPostSend, onSuccess, null), 3
        )
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val scope = presenterScope
        val dispatchers = DispatcherHolder.dispatchers
        // Loading runs on the IO dispatcher, off the main thread.
        CoroutineLauncher.launch(scope, IoDispatcher.instance, null, BaseAuthPresenterLoadLambda(this, null), 2)
    }
}
