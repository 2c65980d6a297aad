/*
 * Sends a chat message for one chat by switching into the chat interactor's scope context.
 */
package unnamed

import kotlinx.coroutines.withContext
import ru.seltetia.cydera.receivers.NotificationMessagingReceiver

class ChatLoadCoroutine(
    val receiver: NotificationMessagingReceiver,
    val chatId: Long,
    val messageText: String,
) {
    suspend fun load() {
        // Suspends the caller until sendMessage finishes in that context.
        withContext(receiver.chatInteractor.chatScope.coroutineContext) {
            receiver.chatInteractor.sendMessage(chatId, messageText)
        }
    }
}
