package unnamed

import java.io.File

class SendMessageCoroutine(
    val owner: ChatSession,
    val tag: String,
    val file: File,
    val meta: FileMessageItem,
    val messageId: Long
) : suspend (WorkScope) -> Unit {
    override suspend fun invoke(scope: WorkScope) {
        val ez: SendResult = owner.repository.sendFile(
            tag, file,
            1, meta.date, owner.messageCounter
        )
        if (ez.isSuccessful()) {

            // The counter returned with the result replaces the session's counter before the
            // message is marked SENT.
            owner.messageCounter = ez.secondValue
            AppLogger.log("OKKChat", "send_msg SENT " + messageId)
            ChatSession.updateMessage(owner, messageId, MessageStatus.SENT)
        } else {
            // Failure code -3 triggers reauthorization and leaves the message status untouched.
            // Any other failure marks it NOT_SENT.
            if (ez.firstValue == -3) {

                owner.authorize()
            } else {
                AppLogger.log("OKKChat", "send_msg NOT_SENT " + messageId)


                ChatSession.updateMessage(owner, messageId, MessageStatus.NOT_SENT)
            }
        }
    }
}
