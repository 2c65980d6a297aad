/*
 * Runs one phone-code sign-in as a coroutine body: it checks the entered code, then either reports
 * the failure or finishes the login. In flash-call mode it first rejects a code whose cached entry
 * is older than a lifetime taken from the account settings. checkSmsCode signs the code when
 * needed and reuses a check result cached under the phone_code key before asking the interactor on
 * the IO dispatcher. On success it reports analytics, may switch the active service, may start a
 * follow-up initialization and tells the view that auth completed, while onStart and onFinished
 * bracket the check.
 */
package unnamed

import android.content.Context
import io.appmetrica.analytics.AppMetrica
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import ru.seltetia.cydera.ui.screens.auth.BaseAuthPresenter
import tgf.core.auth.domain.entity.TwoStepAuthMode

class PhoneAuthFlow(
    private val onStart: () -> Any?,
    private val presenter: BaseAuthPresenter<*>,
    private val phone: String,
    private val rawCode: String,
    private val authMode: TwoStepAuthMode?,
    private val isSignedCode: Boolean,
    private val onFinished: () -> Any?,
    private val navigateOnSuccess: Boolean,
    private val errorHandler: ((Any?) -> Any?)?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        onStart()

        val interactor = presenter.authInteractor
        val clientInteractor = presenter.clientInteractor

        // The cached auth session's value wins, and the stored preference is used only when that
        // value is null.
        val promoAccepted = AuthSession.cachedAuth?.isPromoAgreementAccepted
            ?: clientInteractor.prefs.isPromoAgreementAccepted
        val personalDataAccepted = presenter.clientInteractor.prefs.isProcessingPersonalDataAgreementAccepted

        // This digits-only form keys both the user code cache and the check cache, while account
        // resolution below still uses the raw phone.
        val normalizedPhone = PhoneNumberFormatter.extractDigits(phone)

        val result: AuthResult = when {
            authMode == TwoStepAuthMode.FLASH_CALL -> {
                // defaultId of the resolved account is compared with elapsed seconds as the code
                // lifetime, and a null or non-positive value skips the lifetime check.
                val ttlSec = interactor.authSettings.resolveAccount(
                    phone, AppConfig.flavor.defaultService
                )?.defaultId

                if (ttlSec != null && ttlSec > 0) {
                    val cachedTime = interactor.userCodeCache[normalizedPhone]?.timestamp ?: 0L
                    val passedSec = TimeUnit.MILLISECONDS.toSeconds(
                        System.currentTimeMillis() - cachedTime
                    )

                    // A missing cache entry gives cachedTime 0 and never counts as expired; with a
                    // lifetime of 60, a code cached 90 s ago fails, while one cached 45 s ago goes
                    // on to the check.
                    if (cachedTime > 0 && passedSec > ttlSec) {
                        interactor.logger.log(
                            "AuthInteractor", "code ttl ($passedSec > $ttlSec)"
                        )
                        // Built locally, so no request is sent for an expired code.
                        AuthResult(
                            ResultStatus.ERROR,
                            NamedAppError(ErrorCode.EXPIRED_USER_CODE, null),
                            null,
                            "",
                            null,
                            null,
                        )
                    } else {
                        checkSmsCode(normalizedPhone, promoAccepted, personalDataAccepted, interactor)
                    }
                } else {
                    checkSmsCode(normalizedPhone, promoAccepted, personalDataAccepted, interactor)
                }
            }
            else -> checkSmsCode(normalizedPhone, promoAccepted, personalDataAccepted, interactor)
        }

        // Runs on both the success and the failure path, before the result is handled.
        onFinished()

        if (!result.isSuccess()) {
            // Only a true return counts as handled, so a null handler or any other value falls
            // through to the default display.
            val handled = errorHandler?.invoke(result.error) == true

            if (!handled) {
                // Blacklisted users get a dedicated screen instead of a message.
                if (result.error?.errorCode == ErrorCode.USER_IN_BLACK_LIST) {
                    presenter.viewState.openAccountBlocked()
                } else {
                    // The default text is used when there is no error or no message exists for it.
                    val message = if (result.error == null) {
                        presenter.apiErrorUtils.getDefaultMessage()
                    } else {
                        presenter.apiErrorUtils.getErrorMessage(result.error!!)
                            ?: presenter.apiErrorUtils.getDefaultMessage()
                    }

                    presenter.appNotificationController.show(
                        presenter.appNotificationBuilder.createMessageWithIcon(message, null)
                    )
                }
            }

            return
        }

        Analytics.logEvent(AnalyticsEvent.REG_ENTER_OK)

        val userPhone = presenter.authPrefs.userPhone ?: ""
        val clientId = result.clientId.toString()
        // Failures while building or sending this event are swallowed, so the rest of the success
        // path still runs.
        try {
            val appMetricaJsonObject = JSONObject()
            // The phone goes out only as an MD5 hex digest, nested with the id under the client id
            // as key.
            appMetricaJsonObject.put("phone", Md5Utils.md5Hex(userPhone))
            appMetricaJsonObject.put("id", clientId)

            val appMetricaEventJsonObject = JSONObject()
            appMetricaEventJsonObject.put(clientId, appMetricaJsonObject)

            AppMetrica.reportEvent("Avtorizaciya", appMetricaEventJsonObject.toString())
        } catch (ignored: Exception) {
        }

        (presenter.viewRef?.get() as Context?)?.let {
            EventTracker(it).logEvent(ConversionEvent.CompleteRegistration, null)
        }

        // The active service is switched only when the result carries both an id and a type.
        result.id?.let { orgId ->
            result.type?.let { orgType ->
                presenter.regionsInteractor.setActiveService(
                    orgId,
                    orgType,
                    true,
                )
            }
        }

        // A null mode skips this step even when navigateOnSuccess is set, and so does a
        // one-time-code mode.
        if (navigateOnSuccess && authMode != null && !authMode.isOneTimeCode) {
            // The application context is used when the view is gone.
            val ctx = presenter.viewRef?.get() as Context? ?: presenter.application
            CompositeHandler.typeSix.initializeSuspend(ctx, phone, result.token)
        }

        presenter.viewState.onAuthCompleted()
    }

    private suspend fun checkSmsCode(
        normalizedPhone: String,
        promoAccepted: Boolean,
        processingPersonalDataAgreementAccepted: Boolean,
        interactor: AuthInteractor,
    ): AuthResult {
        // Already-signed codes and one-time codes are sent as entered, and all other codes are
        // signed first.
        val code = if (isSignedCode || authMode?.isOneTimeCode == true) {
            rawCode
        } else {
            AuthInteractor.signCode(rawCode)
        }

        val concatKey = normalizedPhone + "_" + code
        val cachedData = synchronized(interactor.checkUserCodeCache) {
            interactor.checkUserCodeCache[concatKey]
        }

        // A check result from the last five seconds is reused instead of asking again.
        return if (cachedData != null &&
            System.currentTimeMillis() - cachedData.time < TimeUnit.SECONDS.toMillis(5)
        ) {
            cachedData.value
        } else {
            // The check request runs on the IO dispatcher, off the caller's thread.
            withContext(Dispatchers.IO) {
                interactor.sendSmsCode(
                    normalizedPhone,
                    code,
                    promoAccepted,
                    processingPersonalDataAgreementAccepted,
                    concatKey
                )
            }
        }
    }
}
