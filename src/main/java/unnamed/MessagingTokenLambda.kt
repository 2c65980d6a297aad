/*
 * Fetches the FCM token from the application's messaging repository and hands it to the messaging
 * processor. A null token is skipped.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.GfApplication

class MessagingTokenLambda(private val application: GfApplication, completion: Continuation<*>? = null) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val token = application.messagingRepository.getFcmToken()
            // Any Throwable from either call is caught and dropped, so the coroutine completes
            // normally.
            if (token != null) application.messagingProcessor.onNewToken(token)
        } catch (ex: Throwable) {
            // failures are ignored
        }
    }
}
