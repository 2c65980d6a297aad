package unnamed

class FetchCountLambda(controller: ChatMessagesController) {
    private val controller: ChatMessagesController = controller
    suspend operator fun invoke() {
        // Any failure, cancellation included, reads as zero messages, so the flow still gets a
        // value.
        val count = try {
            controller.chatDatabase.orderDao().getChatMessageCount(1, 0L).count
        } catch (e: Throwable) {
            0
        }
        controller.messageCountFlow.emit(count)
    }
}
