package unnamed

/**
 * Builds the OrderState of an order from its order status and its car's stage: completed,
 * canceled, a car being searched for or a held order (InternalOrderState, flagged when held; once a
 * car is assigned, its stage decides), a driver on the way (ActionFlagged, flagged when the driver is still on another order), the trip
 * under way (OrderStatusInfo), or the car arrived (InternalOrderCarStatus).
 */
object OrderStateFactory {

    @JvmStatic
    fun create(orderStatus: InternalOrderStatus, carStatus: OrderStatus, isHeld: Boolean, isDriverOnAnotherOrder: Boolean): OrderState =
        when {
            orderStatus == InternalOrderStatus.COMPLETED -> InternalOrderCarState(orderStatus, carStatus)
            orderStatus == InternalOrderStatus.CANCELED -> CanceledStatus(orderStatus, carStatus)
            carStatus == OrderStatus.SELECTION_CAR || carStatus == OrderStatus.DEFAULT -> InternalOrderState(orderStatus, carStatus, isHeld)
            carStatus == OrderStatus.ON_WAY -> ActionFlagged(orderStatus, carStatus, isDriverOnAnotherOrder)
            carStatus == OrderStatus.EXECUTING -> OrderStatusInfo(orderStatus, carStatus)
            else -> InternalOrderCarStatus(orderStatus, carStatus)
        }

    /**
     * A status refresh (car_position) holds no order, as the states rebuilt from a signal or an order event do not: only
     * the loaded list holds a due order, until the upcoming-orders watcher releases it once. A refresh that held it
     * again outlived that release, and the order opened its details in place of the radar.
     */
    @JvmStatic
    fun resolve(orderStatus: InternalOrderStatus, carStatus: OrderStatus, isCrossCity: Boolean, isPrepaid: Boolean): OrderState =
        create(orderStatus, carStatus, false, false)
}
