/*
 * Updates tracking and then publishes an order change. When a tracking interactor exists, it first
 * receives the current tracking order as a CLIENT_ORDER.
 */
package unnamed

class SyncSuspendLambda(private val owner: OrderManager, private val event: InternalOrderEvent) {
    suspend fun run() {
        val trackingInteractor: TrackingInteractor? = owner.trackingInteractor

        if (trackingInteractor != null) {
            val currentTrackingOrder: TgfOrder? = OrderManager.currentTrackingOrder
            val value: OrderSource = OrderSource.CLIENT_ORDER

            trackingInteractor.updateOrder(currentTrackingOrder, value, null)
        }

        // If the event is not an OrderChangedEvent, the cast throws after the tracking update has
        // already run.
        val order: TgfOrder = (event as OrderChangedEvent).order

        owner.publishOrder(order, OrderManager.trackingSnapshot)
    }
}
