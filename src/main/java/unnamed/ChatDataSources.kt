package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import tgf.core.chat.db.ChatDatabase

class ChatDataSources(
    private val chatDB: ChatDatabase,
    val driverChatRepository: ChatRepository,
    val okkChatRepository: OkkApiClient,
) {
    /**
     * SupervisorJob keeps one child's failure from cancelling the others. The empty handler
     * discards any uncaught exception.
     */
    val chatScope =
        CoroutineScope(
            SupervisorJob() +
                Dispatchers.Default +
                CoroutineExceptionHandler { _, _ -> },
        )

    /** The chat's messages and notices, which signing out releases (ResetSessionAction). */
    internal val chatDatabase: ChatDatabase get() = chatDB

    /**
     * Sends a text to the order's driver (send_message_to_driver, type 0 = text), as the
     * notification's reply does it (deliveryCoroutine).
     */
    suspend fun sendMessage(orderId: Long, text: String) {
        deliveryCoroutine(this, orderId, text)
    }
}
