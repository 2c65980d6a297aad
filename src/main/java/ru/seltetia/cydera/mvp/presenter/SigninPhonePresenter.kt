/*
 * Presenter for the phone-number step of sign-in. On first attach it prepares robot calls through
 * RobotCallHelper once, replays any pending view update and starts PhoneScreenStartTask on the io
 * dispatcher. loadSmsCode reads an SMS code and passes it to SmsCodeApplyTask on the main
 * dispatcher. requestPhoneCode saves the phone and launches PhoneCodeRequestTask.
 */
package ru.seltetia.cydera.mvp.presenter

import unnamed.AppComponent
import android.content.Context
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
import unnamed.MainDispatcherHolder
import unnamed.PhoneCodeRequestTask
import unnamed.PhoneScreenStartTask
import unnamed.RobotCallHelper
import unnamed.RobotCallPrepareTask
import unnamed.SigninComponent
import unnamed.SigninPhoneView
import unnamed.SmsCodeApplyTask
import unnamed.SmsCodeFactory
import unnamed.SmsCodeReader

@InjectViewState
class SigninPhonePresenter : MvpPresenter<SigninPhoneView>() {
    lateinit var authInteractor: AuthInteractor
    lateinit var authPrefs: AuthPreferences
    lateinit var robotCallHelper: RobotCallHelper

    var phoneNumber: String? = null
    /**
     * Volatile, so a write is visible to loadSmsCode on whatever thread it runs. While the flag is
     * true, the code that loadSmsCode reads is not applied.
     */
    @Volatile
    var smsReceiverActive: Boolean = false
    var pendingUiUpdate: Boolean = false
    var signInStarted: Boolean = false
    var appContext: Context? = null

    var phoneJob: CancelJob? = null
    var smsJob: CancelJob? = null

    init {
        val appComponent = ComponentHolder.getAppComponent()
        val signinComponent = SigninComponent(appComponent.appComponentImpl, 0)
        authInteractor = (signinComponent.parent as AppComponent).authInteractorProvider.get() as AuthInteractor
        authPrefs = (signinComponent.parent as AppComponent).authPrefsProvider.get() as AuthPreferences
        robotCallHelper = (signinComponent.parent as AppComponent).robotCallHelperProvider.get() as RobotCallHelper
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // started is set before the launch, so a later first attach finds it true and does not
        // prepare robot calls again.
        if (!robotCallHelper.started) {
            robotCallHelper.started = true
            CoroutineLauncher.launch(robotCallHelper.scope, null, RobotCallPrepareTask(robotCallHelper, null), 3)
        }

        // A pending update is applied once on attach, and the flag is cleared so the update is not
        // replayed.
        if (pendingUiUpdate) {
            pendingUiUpdate = false
            viewState.applyPendingUpdate()
        }

        CoroutineLauncher.launch(presenterScope, CoroutineDispatchers.io, PhoneScreenStartTask(this, null), 2)
    }

    suspend fun loadSmsCode(context: Context) {
        // signInStarted is set before the first suspension. A second call made while the first is
        // still waiting for an SMS therefore returns at once.
        if (signInStarted) {
            return
        }

        signInStarted = true

        // The cached code is used if there is one; otherwise this suspends in awaitCode.
        val smsCode = SmsCodeReader.readCached(context)
                ?: SmsCodeReader.awaitCode(context)

        // Build code info
        val codeInfo = if (smsCode != null && smsCode.isNotEmpty()) {
            // A null or empty code gives a null codeInfo, which is still passed to
            // SmsCodeApplyTask.
            SmsCodeFactory.create(context, smsCode)
        } else {
            null
        }

        if (!smsReceiverActive) {
            CoroutineLauncher.launch(presenterScope, MainDispatcherHolder.main, SmsCodeApplyTask(this, codeInfo, null), 2)
        }
    }

    fun requestPhoneCode(phone: String, code: String, isAsr: Boolean) {
        Analytics2.logEvent(AnalyticsEvent.REG_GET_PASS)
        // The phone is saved and the analytics event is logged even when a running request makes
        // this call return early.
        authInteractor.savePhone(phone)

        val job = phoneJob
        if (job != null && job.isRunning()) {
            return
        }
        phoneJob = CoroutineLauncher.launch(presenterScope, null, PhoneCodeRequestTask(isAsr, this, phone, code, null), 3)
    }
}
