/*
 * Handles phone-based sign-in: it starts code requests through helper objects run on its own IO
 * scope, applies each reply in handleCodeResult and works out how long to wait before a resend.
 * handleCodeResult saves the phone and, for an ok reply, updates the per-phone attempt counter and
 * last-send time in the preferences. It also marks the phone for retry and caches the reply by
 * phone. The caches and the retry set are synchronized collections, and each request helper is
 * given this instance. clearRetryPhones resets the preferences, the sending flow and the retry set
 * together.
 */
package unnamed

import android.content.SharedPreferences
import java.util.Collections
import java.util.HashSet
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import tgf.core.auth.domain.entity.TwoStepAuthMode

class AuthInteractor(
    val authSettings: AccountResolver, val repository: AuthRepository, val authPrefs: AuthPreferences,
    val logger: Logger
) {
    /**
     * SupervisorJob stops one failed request from cancelling the rest of the scope, and uncaught
     * failures go to the logging handler.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + LoggingExceptionHandler(CoroutineExceptionHandler))
    /**
     * Starts from the stored authorized flag; clearRetryPhones sets it to false.
     */
    val sendingFlow = MutableStateFlow(authPrefs.isAuthorized)
    /**
     * Maps each phone to its last cached reply and the time it was stored; handleCodeResult is the
     * only writer here.
     */
    val userCodeCache = Collections.synchronizedMap(HashMap<String, UserCodeCacheEntry>())
    private val sentCodeCache = Collections.synchronizedMap(HashMap<String, Any>())
    val checkUserCodeCache: MutableMap<String, CheckUserCodeCacheEntry> = Collections.synchronizedMap(HashMap<String, CheckUserCodeCacheEntry>())
    /**
     * Phones whose code send succeeded with no error. Access here locks the set itself, which is
     * the same lock the synchronized wrapper uses.
     */
    val retrySendCodePhones = Collections.synchronizedSet(HashSet<String>())

    fun containsRetryPhone(phone: String): Boolean {
        return synchronized(retrySendCodePhones) {
            retrySendCodePhones.contains(phone)
        }
    }

    /**
     * For a one-time-code mode, a value resolved for the phone and the flavor's default service
     * wins when there is one. Otherwise the attempt count indexes RETRY_DELAYS: counts 0 and 1
     * give 30, count 3 gives RETRY_DELAYS[2] = 60, and any count above 7 stays at 3599.
     */
    fun getResendTimeout(phone: String, mode: TwoStepAuthMode?): Long {
        val attemptCount = authPrefs.getAttemptCount(phone)

        if (mode != null && mode.isOneTimeCode) {
            val timeoutFromFlashCall = authSettings.resolveAccountId(phone, AppConfig.flavor.defaultService)
            if (timeoutFromFlashCall != null) {
                return timeoutFromFlashCall.toLong()
            }
        }

        return when {
            attemptCount == 0 -> RETRY_DELAYS.first()
            attemptCount <= RETRY_DELAYS.size -> RETRY_DELAYS[attemptCount - 1]
            else -> RETRY_DELAYS.last()
        }
    }

    fun savePhone(phone: String) {
        // Only digits are stored, so formatted and plain input save the same phone.
        val digitsPhone = DigitExtractor.extractDigits(phone)
        authPrefs.userPhone = digitsPhone
    }

    fun handleCodeResult(
        t: AuthInfo,
        phone: String,
        retry: Boolean
    ) {
        if (t.isOk()) {
            savePhone(phone)
            // Retries are not counted as new attempts, so the counter keyed by the phone's digits
            // grows only on first sends.
            if (!retry) {
                val attemptCount = authPrefs.getAttemptCount(phone) + 1
                (authPrefs.delegate as SharedPreferences).edit()
                    .putInt("scd_att_" + phone.digitsOnly(), attemptCount).apply()
            }
            // The last send time is recorded for retries too.
            val currentTimeMillis = System.currentTimeMillis()
            (authPrefs.delegate as SharedPreferences).edit()
                .putLong("lscdt_" + phone.digitsOnly(), currentTimeMillis).apply()
        }

        if (t.isOk() && t.error == null) {
            synchronized(retrySendCodePhones) {
                retrySendCodePhones.add(phone)
            }
        }

        // Replies that carry an error are not cached.
        if (t.hasError() || t.error != null) {
            return
        }

        synchronized(userCodeCache) {
            userCodeCache[phone] = UserCodeCacheEntry(
                timestamp = System.currentTimeMillis(),
                info = t
            )
        }
    }

    /** get_user_code: a new code by SMS or call. */
    suspend fun fetchCode(phone: String, savedPhone: String?): AuthInfo = UserCodeFetcher(phone, this, savedPhone.orEmpty()).invoke()

    /** get_user_code_captcha: the same request with the captcha the user typed. */
    suspend fun sendCode(phone: String, savedPhone: String?, captcha: String): AuthInfo =
        SendRequestCoroutineLambda(phone, this, savedPhone.orEmpty(), captcha).invoke(scope)

    /** check_user_code, as PhoneAuthFlow runs it. */
    suspend fun sendSmsCode(phone: String, code: String, promoAccepted: Boolean, personalDataAccepted: Boolean, cacheKey: String): AuthResult =
        SendCodeLambda(this, phone, code, promoAccepted, personalDataAccepted, cacheKey).invoke(scope)

    /** get_robot_code: the password-recovery request. */
    suspend fun authFlow(phone: String, savedPhone: String?) = processAuctionRequest(phone, savedPhone.orEmpty())

    /**
     * Clears the preferences, then emits false, then empties the retry set; it suspends only for
     * the emit.
     */
    suspend fun clearRetryPhones() {
        authPrefs.clearPrefs()
        sendingFlow.emit(false)
        synchronized(retrySendCodePhones) {
            retrySendCodePhones.clear()
        }
    }

    companion object {
        /**
         * getResendTimeout indexes this by attempt count minus one, and the last entry covers
         * every higher count.
         */
        private val RETRY_DELAYS = arrayOf(30L, 60L, 60L, 180L, 180L, 300L, 3599L)

        /**
         * Appends a fixed suffix to the code and returns the MD5 hex digest of the result.
         */
        fun signCode(code: String): String {
            return Md5Utils.md5Hex("${code}hef45Gh87jf4E")
        }
    }
}
