package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * After a service, scheduled or request notification: reloads the personal account's settings
 * and balances, which such a notification may have changed.
 */
internal class UpdateStateCoroutine(
    private val handler: PushNotificationHandler,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        handler.personalAccountInteractor.fetchSettings()
    }
}
