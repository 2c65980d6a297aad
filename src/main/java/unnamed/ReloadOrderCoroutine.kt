package unnamed

public class ReloadOrderCoroutine(
    private val authSession: AuthSession,
    private val radio: RadioStation,
) {
    /**
     * The cache, preferences and subscribers change only when the server accepts the radio. On
     * failure the result is returned and nothing else changes.
     */
    suspend fun invoke(): OperationResult {
        val result = authSession.repository.setUserRadio(radio.id) as OperationResult
        if (result.isSuccess()) {
            val current = AuthSession.cachedUser
            val updated = if (current != null) {
                UserState.copyOf(
                    current, null, null, null, radio.id, radio.title, radio.url,
                    false, false, null, null, null, 7967
                )
            } else {
                null
            }
            // With no cached user, null is both stored and published.
            AuthSession.cachedUser = updated
            authSession.preferences.radioId = radio.id
            authSession.preferences.radioTitle = radio.title
            authSession.preferences.radioUrl = radio.url
            authSession.userUpdates.publish(updated)
        }
        return result
    }
}
