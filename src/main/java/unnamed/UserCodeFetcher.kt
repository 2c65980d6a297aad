/*
 * Gets a user code for a phone number, reduced to its digits. One fixed number returns OK at once
 * after its digits are saved. A cached result younger than its lifetime is returned without a
 * request. Otherwise the repository is asked, told whether the number is a retry, and its answer
 * goes through handleCodeResult before being returned.
 */
package unnamed

import java.util.concurrent.TimeUnit

class UserCodeFetcher(private val phone: String, private val authManager: AuthInteractor, private val flow: String) {

    suspend fun invoke(): AuthInfo {
        val digits = DigitExtractor.extractDigits(phone)
        // This number is answered locally without a request.
        if (digits == "70002222225") {
            authManager.savePhone(digits)
            return AuthInfo(ResultStatus.OK, null, null, null, null, null, null)
        }
        val cache = authManager.userCodeCache
        // The cache is read while holding its lock.
        val cached = synchronized(cache) {
            authManager.userCodeCache[digits]
        }
        if (cached != null) {
            val ttlSetting = authManager.authSettings.resolveAccountId(phone, AppConfig.flavor.defaultService)
            // Cache lifetime in seconds, 60 unless a setting within 0..60 is given.
            val ttl: Long = if (ttlSetting != null && ttlSetting in 0..60) ttlSetting.toLong() else 60L
            val ageSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - cached.timestamp)
            // For example, an entry cached 45 seconds ago with a lifetime of 60 is returned, while
            // one 60 or more seconds old is fetched again.
            if (ageSeconds < ttl) {
                authManager.logger.log("AuthInteractor", "getUserCode from cache ($ageSeconds < $ttl)")
                return cached.info
            }
        }
        val repository = authManager.repository
        val isRetry = authManager.containsRetryPhone(digits)
        val result = repository.getUserCode(digits, flow, isRetry, true) as AuthInfo

        authManager.handleCodeResult(result, digits, false)
        return result
    }


}
