/*
 * Sends a chat message's file through the session repository and records the result on the
 * session. On success the message is marked SENT with the result's second value. Failure code -3
 * calls authorize instead, so the message status is not updated.
 */
package unnamed

import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class SendMessageCoroutine(
    val owner: ChatSession,
    val tag: String,
    val file: File,
    val meta: Outgoing,
    val messageId: Long,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ez: SendResult = owner.repository.sendFile(
            tag, file,
            1, meta.date, owner.messageCounter
        ) as SendResult
        if (ez.isSuccessful()) {

            AppLogger.log("OKKChat", "send_msg SENT " + messageId)
            ChatSession.updateMessage(owner, messageId, MessageResult.SENT, ez.secondValue)
        } else {
            if (ez.firstValue == -3) {

                owner.authorize()
            } else {
                AppLogger.log("OKKChat", "send_msg NOT_SENT " + messageId)


                ChatSession.updateMessage(owner, messageId, MessageResult.NOT_SENT)
            }
        }
    }
}
