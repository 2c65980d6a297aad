package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** A driver message pushed while that order's chat is closed counts as unread for the order. */
internal class SetChatStateCoroutine(
    private val owner: PushNotificationHandler,
    private val orderId: Long,
    private val message: OrderInfoPush,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.chatMessagesController.onNewMessage(orderId)
    }
}
