package unnamed

import kotlinx.coroutines.flow.StateFlow

/** The order the app tracks, and whether it tracks one or prepares a new one (OrderManager). */
interface OrderInteractor {
    val currentTrackingOrder: TgfOrder?
    val modeFlow: StateFlow<OrderProcessingState>
    val currentOrderFlow: StateFlow<TgfOrder?>
    val publishedFlow: StateFlow<OrderWithChanges?>

    suspend fun startTracking(order: TgfOrder)

    /** Tracks an order opened by a link; [code] is the link's order code. */
    suspend fun startTrackingByLink(order: TgfOrder, code: String)

    /** The route of driver [driverId]'s car [carId] to order [orderId]'s pick-up, null without one. */
    suspend fun getRouteToDriver(orderId: String, service: ServiceType?, driverId: String, carId: String?): EtaInfo?
}
