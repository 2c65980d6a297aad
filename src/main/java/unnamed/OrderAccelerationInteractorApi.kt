/*
 * Declares the driver-offer and acceleration operations: a blocking offers-availability check, a
 * refresh, and a tag-keyed offers watcher, plus suspend calls that fetch an acceleration, read
 * offers and load them.
 */
package unnamed

/** The driver-offer and acceleration operations of [OrderAccelerationInteractor]. */
interface OrderAccelerationInteractorApi {
    fun isDriverOffersAvailable(orderId: Long): Boolean

    fun refreshOffers(orderId: Long)

    /**
     * stopOffersWatcher takes only the tag, so the tag given here is what identifies the watcher
     * to stop.
     */
    fun startOffersWatcher(orderId: Long, tag: String)

    fun stopOffersWatcher(tag: String)

    suspend fun fetchAcceleration(
        orderId: Long,
        priority: Int,
        paymentType: PaymentType,
        price: Int,
        tips: Int,
        cardId: String,
    ): Any?

    suspend fun getOffers(orderId: Long, update: Boolean): OffersState?

    suspend fun loadOffers(
        priority: Int,
        orderId: Long,
        paymentType: PaymentType,
        price: Int,
        tips: Int,
        skipEmitEvents: Boolean,
    ): Any?
}
