package unnamed

/**
 * Builds the OrderState of an order from its order status and its car's stage: completed,
 * canceled, held (a cross-city order kept back, or a driver still on another order), a car being
 * searched for, or a car assigned.
 */
object OrderStateFactory {

    @JvmStatic
    fun create(orderStatus: OrderStatus2, carStatus: OrderStatus, isHeld: Boolean, isDriverOnAnotherOrder: Boolean): OrderState =
        when {
            orderStatus == OrderStatus2.COMPLETED -> InternalOrderCarState(orderStatus, carStatus)
            orderStatus == OrderStatus2.CANCELED -> CanceledStatus(orderStatus, carStatus)
            isHeld || isDriverOnAnotherOrder -> InternalOrderState(orderStatus, carStatus, isDriverOnAnotherOrder)
            carStatus == OrderStatus.SELECTION_CAR || carStatus == OrderStatus.DEFAULT -> ActionFlagged(orderStatus, carStatus)
            else -> InternalOrderCarStatus(orderStatus, carStatus)
        }

    /** A prepaid cross-city order is not held back. */
    @JvmStatic
    fun resolve(orderStatus: OrderStatus2, carStatus: OrderStatus, isCrossCity: Boolean, isPrepaid: Boolean): OrderState =
        create(orderStatus, carStatus, isCrossCity && orderStatus == OrderStatus2.ACCEPTED && !isPrepaid, false)
}
