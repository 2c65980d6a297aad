/*
 * Loads the user's orders as a suspend function and updates the shared state kept on
 * ActiveOrdersInteractor's companion. It stamps lastSyncId and sends the stored ordersHash, then
 * returns the result in every case. A failed result stops right there. An active result
 * republishes the cached active orders. Otherwise it stores the new hash, passes the active-status
 * orders to applyOrdersDiff, logs them and saves every order as pendingOrders.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ActiveOrdersLoaderCoroutine(private val interactor: ActiveOrdersInteractor) : suspend (CoroutineScope) -> OrdersResult {

    /**
     * The scope argument is ignored; the work runs in run().
     */
    override suspend fun invoke(scope: CoroutineScope): OrdersResult = run()

    suspend fun run(): OrdersResult {
        interactor.logger.log("ActiveOrdersInteractor", "loadOrders")
        // Set before the request, so a failed load still moves lastSyncId.
        ActiveOrdersInteractor.lastSyncId = System.currentTimeMillis()
        val result = interactor.repository.getUserOrders(
            0,
            20,
            ActiveOrdersInteractor.ordersHash,
            arrayOf(),
            true,
            1
        )
        // On failure, trackingEnabled, the hash and pendingOrders keep their previous values.
        if (!result.isSuccess()) {
            return result
        }
        ActiveOrdersInteractor.trackingEnabled = true
        // Here the cached activeOrders are republished, and ordersHash and pendingOrders are left
        // untouched.
        if (result.active) {
            val activeOrders2 = ActiveOrdersInteractor.activeOrders
            interactor.publishOrders(activeOrders2)
            return result
        }
        // The stored hash is replaced with ordersHash and is passed to the next request.
        ActiveOrdersInteractor.ordersHash = result.ordersHash
        val list = ArrayList<TgfOrder>()
        for (order in result.orders) {
            order as TgfOrder
            if (order.status.isActive()) {
                list.add(order)
            }
        }
        ActiveOrdersInteractor.applyOrdersDiff(interactor, list)
        val logger = interactor.logger
        // Rebuilds the same active-only list a second time, only for the log line.
        val list2 = ArrayList<TgfOrder>()
        val `iterator2` = result.orders.iterator()
        while (`iterator2`.hasNext()) {
            val next2 = `iterator2`.next()
            val order2 = next2 as TgfOrder
            if (order2.status.isActive()) {
                list2.add(order2)
            }
        }
        logger.log(
            "ActiveOrdersInteractor",
            list2.joinToString(", ") { "${it.orderId} ${it.status}" }
        )
        // Unlike the diff, this keeps inactive orders too; any order that is not a TgfOrder throws
        // ClassCastException here and in the loops above.
        ActiveOrdersInteractor.pendingOrders = result.orders.map { it as TgfOrder }.toMutableList()
        return result
    }

}
