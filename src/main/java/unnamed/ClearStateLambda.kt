package unnamed

import kotlinx.coroutines.CoroutineScope

class ClearStateLambda(
    val owner: ChatSession2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val controller = owner.chatStateController
        val syncTime = owner.lastSyncTime
        val flow = controller.state
        // Resets the state only while its syncTime still equals lastSyncTime. A newer sync is left
        // intact.
        if (flow.value.syncTime == syncTime) flow.value = ChatStateSnapshot(false, 0L)
    }
}
