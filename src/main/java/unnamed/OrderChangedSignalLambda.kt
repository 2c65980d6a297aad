/*
 * Logs that the order is no longer active, then passes the orders to acceptOrders with true.
 */
package unnamed

class OrderChangedSignalLambda(
    private val interactor: ActiveOrdersInteractor,
    private val orders: ArrayList<TgfOrder>
) : suspend (TaskScope) -> Unit {
    override suspend fun invoke(scope: TaskScope) {
        this.interactor.logger.log(
            "ActiveOrdersInteractor",
            "onReceiveSignal OrderChanged, order is not active, remove"
        )
        this.interactor.acceptOrders(this.orders, true)
    }
}
