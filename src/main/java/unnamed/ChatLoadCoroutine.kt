package unnamed

import ru.seltetia.cydera.receivers.NotificationMessagingReceiver

class ChatLoadCoroutine(
    val receiver: NotificationMessagingReceiver,
    val chatId: Long,
    val messageText: String,
) {
    /**
     * The delivery runs with the chat interactor's chat scope, not the caller's.
     */
    suspend fun load() {
        CoroutineLauncher.withContext(
            receiver.chatInteractor.chatScope.scope,
            DeliveryCoroutine(this.receiver.chatInteractor, this.chatId, this.messageText)
        )
    }
}
