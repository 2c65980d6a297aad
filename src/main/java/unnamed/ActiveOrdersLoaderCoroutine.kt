package unnamed

class ActiveOrdersLoaderCoroutine(private val interactor: ActiveOrdersInteractor) {

    suspend fun run(): OrdersResult {
        interactor.logger.log("ActiveOrdersInteractor", "loadOrders")
        // The sync time is stamped before the request, even if the request fails.
        ActiveOrdersInteractor.lastSyncId = System.currentTimeMillis()
        val result = interactor.repository.getUserOrders(
            0,
            20,
            ActiveOrdersInteractor.currentDriverId,
            arrayOf(),
            true,
            1
        )
        if (!result.isSuccess()) {
            // On failure, trackingEnabled and the cached orders stay as they were.
            return result
        }
        ActiveOrdersInteractor.trackingEnabled = true
        // When result.active is set, the cached active orders are published and the fetched list
        // is not applied.
        if (result.active) {
            val activeOrders2 = ActiveOrdersInteractor.activeOrders
            interactor.publishOrders(activeOrders2)
            return result
        }
        // currentDriverId is replaced with ordersHash and is passed to the next request.
        ActiveOrdersInteractor.currentDriverId = result.ordersHash
        val list = ArrayList<TgfOrder>()
        for (order in result.orders) {
            if (order.state.isActive()) {
                list.add(order)
            }
        }
        interactor.applyOrdersDiff(list)
        val logger = interactor.logger
        val list2 = ArrayList<TgfOrder>()
        val `iterator2` = result.orders.iterator()
        while (`iterator2`.hasNext()) {
            val next2 = `iterator2`.next()
            val order2 = next2 as TgfOrder
            if (order2.state.isActive()) {
                list2.add(next2)
            }
        }
        logger.log(
            "ActiveOrdersInteractor",
            list2.joinToString(", ", transform = MappingFunction(4))
        )
        // pendingOrders holds every fetched order, not only the active ones.
        ActiveOrdersInteractor.pendingOrders = result.orders
        return result
    }

}
