/*
 * Loads one page of orders, publishes the resulting OrdersState to the interactor's state flow and
 * also returns it. The paging offset, hash, cached orders and last-page flag live in static fields
 * of HistoryOrdersInteractor, which collect reads and rewrites. A failed result, or one with
 * active set, republishes the cached list unchanged. Otherwise fetched orders replace cached ones
 * with the same orderId, and the merged list is sorted, stored and broadcast as an
 * OrdersUpdatedEvent.
 */
package unnamed

class SignalCollectionLambda(
    private val interactor: HistoryOrdersInteractor,
) {
    private val repository: OrdersRepository
        get() = interactor.repository
    private suspend fun publish(state: OrdersState): OrdersState {
        interactor.state.emit(state)
        return state
    }
    suspend fun collect(): OrdersState {
        // start is the number of cached orders, so each call asks for entries after those already
        // held.
        val result = repository.getUserOrders(
            start = HistoryOrdersInteractor.orders.size,
            finish = 20,
            hash = HistoryOrdersInteractor.statusMessage,
            statuses = emptyArray(),
            details = true,
            timeout = 1,
        )
        if (!result.isOk()) {
            return publish(
                OrdersState(
                    error = result.error,
                    status = result.status,
                    orders = HistoryOrdersInteractor.orders,
                    isLastPage = HistoryOrdersInteractor.isLoading,
                ),
            )
        }
        HistoryOrdersInteractor.lastUpdateTime = System.currentTimeMillis()
        if (result.active) {
            return publish(
                OrdersState(
                    error = null,
                    status = ResultStatus.OK,
                    orders = HistoryOrdersInteractor.orders,
                    isLastPage = HistoryOrdersInteractor.isLoading,
                ),
            )
        }
        HistoryOrdersInteractor.statusMessage = result.ordersHash
        val list = result.orders.filterIsInstance<TgfOrder>().toMutableList()
        val ids = list.map { it.orderId }
        // Cached orders whose orderId is absent from the response are appended, so fetched entries
        // win on duplicates.
        HistoryOrdersInteractor.orders.filter { !ids.contains(it.orderId) }.also(list::addAll)
        HistoryOrdersInteractor.orders = list.sortedWith(SortKeyComparator())
        // This becomes true once the cached count equals result.count, and it is published as
        // isLastPage.
        HistoryOrdersInteractor.isLoading = HistoryOrdersInteractor.orders.size == result.count
        interactor.internalOrdersEvents.events.emit(
           OrdersUpdatedEvent(
                orders = HistoryOrdersInteractor.orders,
                types = OrderCategory.values().toSet(),
                publisherTag = "HistoryOrdersInteractor",
            ),
        )
        return publish(
            OrdersState(
                error = result.error,
                status = result.status,
                orders = HistoryOrdersInteractor.orders,
                isLastPage = HistoryOrdersInteractor.isLoading,
            ),
        )
    }
}
