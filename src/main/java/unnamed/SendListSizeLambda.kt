/*
 * Emits the active-order count paired with the current chat message count.
 */
package unnamed

suspend fun ChatStateHolder.send() {
    stateFlow.emit(ListCounts(ActiveOrdersInteractor.activeOrders.size, chatMessagesController.messageCountFlow.value))
}
