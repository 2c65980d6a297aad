/*
 * Runs one send-code attempt in the auth flow. It brackets the network call with onStart and
 * onFinish and runs that call on the auth interactor's scope context. It then routes the resulting
 * AuthInfo to the presenter. A resend passes the verification code to sendCode, and a first
 * attempt calls fetchCode with only the phone and the saved phone. Outcomes are checked in a fixed
 * order: captcha, success, blacklisted user, then a generic error notification.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.auth.BaseAuthPresenter

class AuthSendCodeAction(
    private val onStart: () -> Any?,
    private val resend: Boolean,
    private val presenter: BaseAuthPresenter<*>,
    private val phone: String,
    private val verificationCode: String,
    private val onFinish: () -> Any?,
    private val onSuccess: (AuthInfo) -> Any?,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        onStart()

        val authInfo = if (resend) {
            withContext(presenter.authInteractor.scope.coroutineContext) {
                presenter.authInteractor.sendCode(
                    phone,
                    presenter.savedPhone,
                    verificationCode
                )
            }
        } else {
            withContext(presenter.authInteractor.scope.coroutineContext) {
                presenter.authInteractor.fetchCode(phone, presenter.savedPhone)
            }
        }
        onFinish()

        val captcha = authInfo.captcha
        val error = authInfo.error
        // A captcha wins even when the same response also reports success or an error.
        when {
            captcha != null -> {
                Analytics.logEvent(AnalyticsEvent.REG_CAPTCHA_SHOWN)
                // clipTrackingEnabled is true only when the account resolved for this phone and
                // the flavor's default service is marked registered; a null account counts as
                // false.
                presenter.viewState.showCaptcha(
                    text = captcha.text,
                    bitmap = captcha.image,
                    error = "",
                    clipTrackingEnabled = presenter.authSettings.resolveAccount(phone, AppConfig.flavor.defaultService)?.isRegistered == true,
                    isFlash = captcha.hint
                )
            }
            authInfo.isOk() -> {
                val regionId = authInfo.regionId
                val serviceType = authInfo.serviceType
                // The active service is switched only when the response carries both a region id
                // and a service type.
                if (regionId != null && serviceType != null) {
                    presenter.regionsInteractor.setActiveService(regionId, serviceType, true)
                }
                onSuccess(authInfo)
            }
            error?.errorCode == ErrorCode.USER_IN_BLACK_LIST -> {
                presenter.viewState.openAccountBlocked()
            }
            else -> {
                // With no error object, the generic SMS send error string is shown instead of an
                // API message.
                presenter.appNotificationController.show(
                    presenter.appNotificationBuilder.createMessageWithIcon(
                        error?.let(presenter.apiErrorUtils::getErrorMessage)
                            ?: presenter.application.getString(R.string.error_sms_send),
                        null
                    )
                )
            }
        }

        // Loading stays on after a captcha was shown; every other outcome turns it off here.
        if (captcha == null)
            presenter.viewState.setLoading(false)
    }
}
