/*
 * Runs as a coroutine body that sends a file's bytes and a text to a chat through the view model's
 * repository, then records the outcome on the message. On success the message is marked sent with
 * the result's second value. A -3 code triggers re-authorization. Any other failure marks the
 * message not sent.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class ChatSendMessageLambda(
    private val chatViewModel: ChatSession,
    private val chatId: String,
    private val text: String,
    private val data: ByteArray,
    private val sendParams: Outgoing,
    private val messageId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = chatViewModel.repository
        val result = repository.sendFileBytes(
            chatId,
            text,
            data,
            2,
            sendParams.date,
            chatViewModel.messageCounter
        ) as SendResult
        if (result.isSuccess()) {
            AppLogger.log("OKKChat", "send_msg SENT ${messageId}")
            ChatSession.updateMessage(chatViewModel, messageId, MessageResult.SENT, result.secondValue)
        } else if (result.firstValue == -3) {
            // In this branch the message status is left unchanged; only authorize is called.
            chatViewModel.authorize()
        } else {
            AppLogger.log("OKKChat", "send_msg NOT_SENT ${messageId}")
            ChatSession.updateMessage(chatViewModel, messageId, MessageResult.NOT_SENT)
        }
    }
}
