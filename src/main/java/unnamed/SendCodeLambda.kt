/*
 * Checks a user code for a phone; on success saves the phone, code and any returned user id, drops
 * the phone's stored entry and the retry phone set, and sets the sending flow to true. Every
 * non-error result, successful or not, is cached under the key with its timestamp.
 */
package unnamed

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope

class SendCodeLambda(
    private val owner: AuthInteractor,
    private val phone: String,
    private val channel: String,
    private val withCall: Boolean,
    private val forceResend: Boolean,
    private val cacheKey: String
) : suspend (CoroutineScope) -> AuthResult {
    override suspend fun invoke(scope: CoroutineScope): AuthResult {
        val result = owner.repository.checkUserCode(phone, channel, withCall, forceResend)
        if (result.isSuccessful()) {
            owner.savePhone(phone)
            owner.authPrefs.userCode = result.userCode
            // Clear the stored entry kept for this phone
            (owner.authPrefs.delegate as SharedPreferences).edit()
                .remove("scd_att_" + phone.digitsOnly()).apply()
            synchronized(owner.retrySendCodePhones) {
                owner.retrySendCodePhones.clear()
            }
            // A null user id leaves the stored one unchanged.
            result.userId?.let { id -> owner.authPrefs.userId = id }
            owner.sendingFlow.value = true
        }
        if (!result.isError()) {
            synchronized(owner.checkUserCodeCache) {
                owner.checkUserCodeCache[cacheKey] =
                    CheckUserCodeCacheEntry(System.currentTimeMillis(), result)
            }
        }
        return result
    }
}
