package unnamed

import kotlinx.coroutines.CoroutineScope

class ClearStateLambda(
    val owner: DriverChatSession,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val controller = owner.chatStateController
        val syncTime = owner.lastSyncTime
        val flow = controller.driverChatState
        // Resets the state only while it still names this chat's order (lastSyncTime). A chat opened
        // since for another order is left intact.
        if (flow.value.orderId == syncTime) flow.value = ChatStateController.DriverChatState(false, 0L)
    }
}
