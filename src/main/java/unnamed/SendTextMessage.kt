/*
 * Sends one chat message and marks it SENT or NOT_SENT, or reauthorizes on result code -3.
 */
package unnamed

import android.net.Uri

// Continuation function for sendText()
suspend fun sendTextMessage(
    viewModel: ChatSession,
    chatId: String,
    messageText: String,
    sendingMessage: Outgoing,
    messageId: Long
) {
    // Non-empty text is percent-encoded; the outgoing date and session counter go along.
    val response = viewModel.repository.sendMessage(
        chatId,
        if (messageText.isEmpty()) "" else Uri.encode(messageText, "UTF-8"),
        sendingMessage.date,
        viewModel.messageCounter
    ) as SendResult

    if (response.isOk()) {
        AppLogger.log("OKKChat", "sendText SENT $messageId")
        ChatSession.updateMessage(viewModel, messageId, MessageResult.SENT, response.secondValue)
    } else {
        // On -3 the message status is left as is.
        if (response.firstValue == -3) {
            viewModel.authorize()
        } else {
            AppLogger.log("OKKChat", "sendText NOT_SENT $messageId")
            ChatSession.updateMessage(viewModel, messageId, MessageResult.NOT_SENT)
        }
    }
}
