/*
 * Suspends on the session repository's removeUser and returns whatever it yields.
 */
package unnamed

class FetchCoroutine(private val source: AuthSession) {

    suspend fun execute() = source.repository.removeUser()
}
