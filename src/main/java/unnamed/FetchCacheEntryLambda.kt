/*
 * Signs the request key, sends the plain and signed keys to the repository to change the user
 * code, and saves the signed key only when the result is ok.
 */
package unnamed

class FetchCacheEntryLambda(
    private val interactor: AuthInteractor,
    private val requestKey: String,
) {
    suspend operator fun invoke(): OperationResult {
        val resolvedKey = AuthInteractor.signCode(requestKey)
        val result = interactor.repository.changeUserCode(requestKey, resolvedKey) as OperationResult
        if (result.isOk()) {
            interactor.authPrefs.userCode = resolvedKey
        }
        return result
    }
}
