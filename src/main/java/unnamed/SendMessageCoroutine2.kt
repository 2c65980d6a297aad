package unnamed

import android.net.Uri

// Continuation function for sendText()
suspend fun sendMessageCoroutine2(
    viewModel: ChatSession,
    drivers: String,
    messageText: String,
    coach: Outgoing,
    messageId: Long
) {
    val response = viewModel.repository.sendMessage(
        drivers = drivers,
        messageText = if (messageText.isEmpty()) "" else Uri.encode(messageText, "UTF-8"),
        coach = coach.date,
        ts = viewModel.messageCounter
    )

    if (response.isOk) {
        // The counter returned by the server becomes the ts sent with the next message.
        viewModel.messageCounter = response.data
        Logger4.log("OKKChat", "sendText SENT $messageId")
        ChatSession.updateMessage(viewModel, messageId, MessageResult.SENT)
    } else {
        // Code -3 triggers re-authorization instead of marking the message NOT_SENT, so its status
        // stays unchanged.
        if (response.code == -3) {
            viewModel.authorize()
        } else {
            Logger4.log("OKKChat", "sendText NOT_SENT $messageId")
            ChatSession.updateMessage(viewModel, messageId, MessageResult.NOT_SENT)
        }
    }
}
