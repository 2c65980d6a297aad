/*
 * Keeps chat list counts, starting at ListCounts(0, 0), by combining the message-count flow with
 * the active-orders state and passing each combined emission to ChatStateUpdateAction.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.onEach

class ChatStateHolder(
    val chatMessagesController: ChatMessagesController,
    val activeOrdersInteractor: ActiveOrdersInteractor
) {
    val scope = CoroutineScopes.create(
        DispatcherProvider.supervisorJob() + DispatcherHolder.dispatcher + LoggingExceptionHandler(CoroutineExceptionHandler)
    )
    val stateFlow = SharedFlowFactory.create(ListCounts(0, 0))
    val state = stateFlow

    init {
        val combined = FlowUtils.combine(
            chatMessagesController.messageCountFlow,
            activeOrdersInteractor.ordersState)
        // Collection starts when the holder is built and runs in scope until that scope is
        // cancelled.
        FlowUtils.launchIn(combined.onEach(ChatStateUpdateAction(this, null)), scope)
    }
}
