/*
 * A suspend preferences edit that stores the held string under the session id key.
 */
package unnamed

class ContextKeyPutLambda(private val value: String) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(p1: MutablePreferences) {
        p1.setPreference(SessionConstants.sessionIdKey, value)
    }
}
