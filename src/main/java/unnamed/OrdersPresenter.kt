package unnamed

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext

class OrdersPresenter(
    val repository: OrdersRepository,
    val internalOrdersEvents: InternalOrdersEvents,
    val personalAccountInteractor: PaymentCacheManager,
) {
    var loadJob: Deferred<*>? = null
    var refreshJob: Deferred<*>? = null
    var eventsJob: Deferred<*>? = null

    /** The running cancel-with-reason request; a second cancel while it runs awaits this one. */
    var cancelJob: Deferred<OperationResult>? = null

    /**
     * All work here runs on the IO dispatcher under one job; cancelling that job stops every
     * coroutine launched in this scope.
     */
    val scope = run {
        val job = DispatcherProvider.newJob()
        val dispatchers = kotlinx.coroutines.Dispatchers
        CoroutineScopes.create(job + IoDispatcher.io)
    }

    val channel = run {
        val overflow = kotlinx.coroutines.channels.BufferOverflow.SUSPEND
        FlowFactory.create<OrderTime>(1, 1)
    }

    /** The reasons that pre_order_cancel offered for each order, by order id. */
    val cancelOrderReasons = GeneralHelpers.newSynchronizedMap<Long, List<CancelReason>>()

    /** Cancels [order] (order_cancel) on this interactor's scope and reports it as canceled. */
    suspend fun cancel(order: TgfOrder): OrderChangeResult =
        withContext(scope.coroutineContext) { CancelOrderLambda(this@OrdersPresenter, order).invoke(this) }

    /** Cancels [orderId] with the chosen reason and comment (order_cancel_reason, RequestLambda) on this interactor's scope. */
    suspend fun setOrderCanceled(orderId: Long, reasonId: Int, comment: String): OperationResult =
        withContext(scope.coroutineContext) { RequestLambda(this@OrdersPresenter, orderId, reasonId, comment).invoke(this) as OperationResult }
}
