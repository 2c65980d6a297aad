/*
 * Saves the chosen radio station through the repository and, on success, copies its id, title and
 * url into the cached user and the preferred-radio preferences, then emits the updated user. The
 * repository result is returned either way.
 */
package unnamed

public class ReloadOrderCoroutine(
    private val authSession: AuthSession,
    private val radio: RadioStation,
) {
    suspend fun invoke(): OperationResult {
        val result = authSession.repository.setUserRadio(radio.id) as OperationResult
        if (result.isSuccess()) {
            val current = AuthSession.cachedUser
            val updated = if (current != null) {
                current.copy(
                    radioId = radio.id, radioName = radio.title, radioFreq = radio.url
                )
            } else {
                // With no cached user, null is stored and emitted.
                null
            }
            AuthSession.cachedUser = updated
            authSession.prefs.clientPreferredRadioId = radio.id
            authSession.prefs.clientPreferredRadioName = radio.title
            authSession.prefs.clientPreferredRadioFrequency = radio.url
            authSession.userUpdates.emit(updated)
        }
        return result
    }
}
