/*
 * Saves details of the latest successfully created order in OrderPreferences and clears them when
 * a matching cancellation arrives. The constructor subscribes to the created-orders flow and the
 * cancellation channel. It routes each element through a reference adapter to
 * onHandleCreateOrderResult or onOrderCancelled, and collects both streams on one scope built from
 * a SupervisorJob and the IO dispatcher. Each successful creation overwrites the previous record.
 */
package unnamed

import kotlinx.coroutines.flow.onEach

class OrdersCoordinator(
    val preferences: OrderPreferences,
    val activeOrdersInteractor: ActiveOrdersInteractor,
    val preparingOrderInteractor: PreparingOrderInteractor,
    createOrderInteractor: CreateOrderInteractor,
    cancelOrderInteractor: OrdersPresenter
) {

    init {
        val scope = ScopeFactory.create(kotlinx.coroutines.SupervisorJob() + IoDispatcher.INSTANCE)
        FlowUtils.launchIn(
            (createOrderInteractor as OrderPriceService).createdOrders.onEach(FunctionReferenceAdapter(
                    2, this, OrdersCoordinator::class.java, "onHandleCreateOrderResult",
                    "onHandleCreateOrderResult(Ltgf/core/order/domain/entity/response/CreateOrderResponse;)V", 4, 23
                )),
            scope
        )
        FlowUtils.launchIn(
            cancelOrderInteractor.channel.onEach(FunctionReferenceAdapter(
                    2, this, OrdersCoordinator::class.java, "onOrderCancelled",
                    "onOrderCancelled(Ltgf/core/order/domain/entity/CancelledOrderData;)V", 4, 24
                )),
            scope
        )
    }

    /**
     * Remembers a placed order for ten minutes (BaseOrderPresenter.loadData): when, and
     * "<service id>|<lat>,<lon>;..." of its located points.
     */
    private fun onHandleCreateOrderResult(result: AuctionOrderResult) {
        // A failed creation leaves the saved record untouched. Points without a location are
        // dropped: service id 3 with points (55.7,37.6), one unlocated point and (55.8,37.5) gives
        // "3|55.7,37.6;55.8,37.5", and with no located points the result is just "3|".
        if (!result.isOk()) return
        val draft = preparingOrderInteractor.orderDraft
        val points = draft.allAddresses().filter { !it.hasNoLocation() }
            .joinToString(";") { "${it.location.latitude},${it.location.longitude}" }
        preferences.addedTimeStamp = System.currentTimeMillis()
        preferences.jsonLastOrderInfo = "${draft.service.id}|$points"
    }

    /** A cancelled order that is the remembered one is forgotten (CancelOrderLambda sends its id first). */
    private fun onOrderCancelled(data: OrderTime) {
        // All three preferences are cleared only when the stored lastOrderId equals the received
        // value; any other cancellation is ignored.
        if (preferences.lastOrderId == data.timeMillis) {
            preferences.lastOrderId = 0L
            preferences.addedTimeStamp = 0L
            preferences.jsonLastOrderInfo = null
        }
    }
}
