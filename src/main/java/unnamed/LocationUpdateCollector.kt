/*
 * Starts tracking a new order on the owner once the owner has started, ignoring null updates and
 * repeats of the current order id.
 */
package unnamed

class LocationUpdateCollector(val owner: RadarOrderTracker) : suspend (TgfOrder?) -> Unit {

    override suspend fun invoke(value: TgfOrder?) {
        if (!owner.started || value == null) return
        owner.apply {
            val newOrderId = value.orderId
            val oldId = orderId
            if (oldId == null || newOrderId != oldId)
                startTrackingByOrder(value)
        }

    }
}
