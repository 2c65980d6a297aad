package unnamed

import kotlinx.coroutines.CoroutineScope

class SendRequestCoroutineLambda(
    val impl: String,
    val owner: AuthCodeManager,
    val code: String,
    val responseId: String?
) {

    suspend operator fun invoke(scope: CoroutineScope): AuthInfo {
        var raw = impl
        var digits = DigitExtractor.extractDigits(raw)

        // This exact number skips the network request. The phone is saved and an OK result with
        // every other field null is returned.
        if (digits == "79990000000") {
            owner.savePhone(digits)
            return AuthInfo(ResultStatus.OK, null, null, null, null, null, null)
        }

        var repo = owner.repository
        // The retry flag depends on whether the owner already holds this phone.
        var isRetry = AuthCodeManager.containsRetryPhone(owner, digits)

        var result = repo.getUserCodeWithCaptcha(digits, code, responseId, isRetry, true)

        var requestedPhone = digits
        var setPhone = true
        // The owner handles the result before the caller receives it.
        AuthCodeManager.handleCodeResult(owner, result, requestedPhone, setPhone)

        return result
    }
}
