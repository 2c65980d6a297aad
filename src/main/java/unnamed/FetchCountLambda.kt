/*
 * Counts messages in a database transaction and emits the count to the controller's flow, emitting
 * zero if any error is thrown.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class FetchCountLambda(controller: ChatMessagesController) : suspend (CoroutineScope) -> Unit {
    private val controller: ChatMessagesController = controller
    override suspend operator fun invoke(scope: CoroutineScope) {
        val count = try {
            (DbExecutor.execute(
                controller.chatDatabase.notificationDao().database, true, false, MessagesCountTransaction(1, 0L, 1)
            ) as MessagesCount).count
        } catch (e: Throwable) {
            0
        }
        controller.messageCountFlow.emit(count)
    }
}
