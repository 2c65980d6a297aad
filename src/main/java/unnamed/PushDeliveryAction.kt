/*
 * Turns a push notification and its message data into a PushMessage and emits it on the messaging
 * service's shared flow; the action class wraps that delivery as a suspend lambda run in a
 * coroutine scope.
 */
package unnamed

import android.net.Uri
import com.google.firebase.messaging.RemoteMessage
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import tgf.platform.messaging.google.MessagingService

suspend fun deliverPushMessage(binding: RemoteMessage.Notification, message: RemoteMessage) {
    val title = binding.title as String?
    val body = binding.body as String?
    val image = binding.imageUrl?.toString()
    // A missing image URL gives a null Uri with no parse call.
    val parsedImage = if (image != null) Uri.parse(image) else null
    val data = message.data
    MessagingService.messageFlow.emit(PushMessage(title, body, parsedImage, data))
}

/** Hands a notification message on to the message flow. */
class PushDeliveryAction(
    private val binding: RemoteMessage.Notification,
    private val message: RemoteMessage,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = deliverPushMessage(binding, message)
}
