/*
 * Compares incoming active, unfinished orders against the statuses the watcher stored, records
 * which order ids changed, and emits the accumulated changed ids on the watcher's flow. The
 * watcher's state carries over between runs: the first run only fills orderStates and then sets
 * enabled, so only later runs report differences.
 */
package unnamed

class OrderDiffCheckContinuation(private val inputOrders: List<TgfOrder>, private val watcher: LoggerRouter) {
    suspend fun run() {
        val newActiveOrders =
            inputOrders
                .filter { order -> order.status.isActive() && !order.status.isFinished() }
        // Drops the ids of orders that are no longer active; retainAll returns true when anything
        // was removed, and that alone counts as a change.
        val changed = watcher.changedOrderIds.retainAll(newActiveOrders.map { order -> order.orderId }.toSet())
        var changeDetected = changed
        newActiveOrders.forEach { inputOrder ->
            val oldState: OrderState? = watcher.orderStates.get(inputOrder.orderId)
            // Until the first run has finished, states are only recorded
            if (watcher.enabled &&
                oldState != inputOrder.status) {
                // Changes from or to the DEFAULT status are not reported
                if (oldState?.carStatus() != OrderStatus.DEFAULT && inputOrder.status.carStatus() != OrderStatus.DEFAULT) {
                    watcher.logger.log("OrderDiffWatcher", "${inputOrder.orderId} ${watcher.orderStates[inputOrder.orderId]} != ${inputOrder.status}")
                    watcher.changedOrderIds.add(inputOrder.orderId)
                    changeDetected = true
                }
            }
            watcher.orderStates[inputOrder.orderId] = inputOrder.status
        }
        if (watcher.enabled && changeDetected) {
            watcher.flow.emit(ActiveOrdersDiff(watcher.changedOrderIds.toSet()))
        }
        watcher.enabled = true
    }
}
