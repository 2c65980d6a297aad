package unnamed

/** An event of [OrderAccelerationInteractor] about an order's driver offers. */
sealed class OrderAcceleratorEvent(val orderId: Long) {
    /** Driver offers for the order appeared ([enable] true) or went away. */
    class HasDriverOffersEvent(orderId: Long, val enable: Boolean) : OrderAcceleratorEvent(orderId)

    /** A loadOffers call finished; [offers] is null when it failed. */
    class OrderOffersEvent(orderId: Long, val success: Boolean, val offers: OffersState?) : OrderAcceleratorEvent(orderId)
}
