/*
 * Bumps the ServerSettings retry count, ensures a session, then launches TextUpdateLambda in the
 * owner's scope.
 */
package unnamed

class StartupCoroutine(private val owner: StartupManager) {
    suspend operator fun invoke() {
        ServerSettings.apply {
            retryCount++
            ensureSession()
        }
        CoroutineLauncher.launch(owner.scope) { TextUpdateLambda(owner)() }
    }
}
