/*
 * Cancels an order through the presenter's repository and returns that result. Only on success
 * does it emit the order time and a CANCELED status event, and then refresh the personal account
 * for account payments.
 */
package unnamed

class CancelOrderLambda(val presenter: OrdersPresenter, val params: TgfOrder) :
    suspend (TaskScope) -> OrderChangeResult {

    override suspend fun invoke(scope: TaskScope): OrderChangeResult {
        val result: OrderChangeResult =
            presenter.repository.cancelOrder(params.cityId, params.orderId)
        if (!result.isSuccess()) {
            return result
        }
        presenter.channel.emit(OrderTime(params.orderId, params.date))
        presenter.internalOrdersEvents.events.emit(
            StatusChangedEvent(
                params.orderId,
                InternalOrderCarState(
                    InternalOrderStatus.CANCELED,
                    OrderStatus.DEFAULT
                ),
                "CancelOrderInteractor"
            )
        )
        // The refresh runs when the main or second payment is ACCOUNT; a null second payment
        // counts as not ACCOUNT.
        if (params.payment.type !== PaymentType.ACCOUNT) {
            val secondPayment = params.secondPayment
            if (secondPayment?.type !== PaymentType.ACCOUNT) {
                return result
            }
        }
        val personalAccountInteractor = presenter.personalAccountInteractor
        personalAccountInteractor.launchRefresh()
        return result
    }
}
