package unnamed

import kotlinx.coroutines.flow.onEach

class OrdersCoordinator(
    private val prefs: OrderPreferences,
    private val activeOrders: ActiveOrdersInteractor,
    private val preparingOrder: PreparingOrderInteractor,
    createOrderInteractor: CreateOrderInteractor,
    cancelOrderInteractor: OrdersPresenter
) {

    init {
        // One scope for both subscriptions; with the supervisor job, a failing collector does not
        // cancel the other.
        val scope = ScopeFactory.create(kotlinx.coroutines.SupervisorJob() + IoDispatcher.INSTANCE)
        // Each create-order result goes to onHandleCreateOrderResult on the IO dispatcher.
        FlowUtils.launchIn(
            (createOrderInteractor as OrderPriceService).createdOrders.onEach(FunctionReferenceAdapter(
                    2, this, OrdersCoordinator::class.java, "onHandleCreateOrderResult",
                    "onHandleCreateOrderResult(Ltgf/core/order/domain/entity/response/CreateOrderResponse;)V", 4, 23
                )),
            scope
        )
        // Cancelled orders go to onOrderCancelled; the scope is not kept, so this class never
        // cancels either collection.
        FlowUtils.launchIn(
            cancelOrderInteractor.cancelledOrders.onEach(FunctionReferenceAdapter(
                    2, this, OrdersCoordinator::class.java, "onOrderCancelled",
                    "onOrderCancelled(Ltgf/core/order/domain/entity/CancelledOrderData;)V", 4, 24
                )),
            scope
        )
    }

}
