/*
 * Takes the data map of a received Firebase RemoteMessage, wraps it in a DataMapModel and emits it
 * into MessagingService.messageFlow, where collectors of that flow receive the push payload.
 */
package unnamed

import com.google.firebase.messaging.RemoteMessage
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

import tgf.platform.messaging.google.MessagingService

class EmitDataLambda(
    val message: RemoteMessage,
    completion: Continuation<*>? = null
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val svc = MessagingService.messageFlow
        val data = message.data
        svc.emit(DataMapModel(data))
    }
}
