package unnamed

import kotlinx.coroutines.CoroutineScope

import tgf.platform.messaging.google.MessagingService

class EmitDataLambda(
    val message: IncomingMessage
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val svc = MessagingService.messageFlow
        val data = message.data
        // Forwards the message data to the shared messageFlow as a new wrapper object.
        svc.emit(MessageFactory5(data))
    }
}
