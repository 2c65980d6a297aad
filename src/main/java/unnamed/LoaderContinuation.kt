/*
 * Suspending body that returns whatever the refresher's loadOrders call yields.
 */
package unnamed

class LoaderContinuation(private val refresher: OrdersRefresher) {
    suspend fun invokeSuspend(): Any = refresher.loadOrders()
}
