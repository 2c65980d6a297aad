/*
 * Requests an auth code for a phone number. The input is stripped to digits, and one fixed number
 * is saved and answered OK with no server call. Any other number goes to the repository, and the
 * owner then records the result.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class SendRequestCoroutineLambda(
    val impl: String,
    val owner: AuthInteractor,
    val code: String,
    val responseId: String?
) {

    suspend operator fun invoke(scope: CoroutineScope): AuthInfo {
        var raw = impl
        var digits = DigitExtractor.extractDigits(raw)

        if (digits == "79990000000") {
            owner.savePhone(digits)
            return AuthInfo(ResultStatus.OK, null, null, null, null, null, null)
        }

        var repo = owner.repository
        var isRetry = owner.containsRetryPhone(digits)

        // A null responseId is sent as an empty string. isRetry says whether
        // owner.containsRetryPhone lists this number.
        var result = repo.getUserCodeWithCaptcha(digits, code, responseId.orEmpty(), isRetry, true) as AuthInfo

        var requestedPhone = digits
        var setPhone = true
        owner.handleCodeResult(result, requestedPhone, setPhone)

        return result
    }
}
