package unnamed

import kotlin.coroutines.Continuation

/** Runs on each combined emission of the unread count and the active orders: publishes both counts. */
class ChatStateUpdateAction(private val holder: ChatStateHolder, completion: Continuation<*>?) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) = holder.send()
}
