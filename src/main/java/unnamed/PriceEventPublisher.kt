/*
 * Records an order rating in a fixed order: the local store first, then the repository on the IO
 * scope, then an OrderRateChanged event, then an OrderRateUpdate on the shared flow.
 */
package unnamed

import kotlinx.coroutines.withContext

/** A rating given to an order: the order and the rating. */
class OrderRateUpdate(val orderId: Long, val rating: Float)

class PriceEventPublisher(
    internal val repository: OrderFeedbackRepository,
    internal val prefs: AppDatabaseHelper,
    private val internalOrdersEvents: InternalOrdersEvents
) {

    internal val scope = ScopeFactory.create(SupervisorJobFactory.create() + IoDispatcher.INSTANCE)

    private val priceFlow = FlowFactory.sharedFlow<OrderRateUpdate>(5, 1)

    suspend fun publish(timestamp: Long, value: Float, comment: String? = null) {
        prefs.orderStore.save(timestamp, value)
        // publish suspends here until the repository call ends; if that call throws, the local
        // save stays and neither event is emitted.
        withContext(scope.coroutineContext) { repository.setOrderRating(timestamp, value, comment) }
        internalOrdersEvents.events.emit(
            OrderRateChanged(timestamp, value)
        )
        priceFlow.emit(OrderRateUpdate(timestamp, value))
    }

}
