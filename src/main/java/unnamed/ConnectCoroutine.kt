/*
 * Asks the interactor to load one order by id, passing 1.
 */
package unnamed

suspend fun connectCoroutine(dataProvider: ActiveOrdersInteractor, orderId: Long) {
    dataProvider.loadSingleOrder(orderId, 1)
}
