/*
 * Records the request time and loads offers for an order. Acceleration is asked for only when the
 * order is found, passes isWithinMinutes(30) on pickup, has no positive surcharge and was not
 * already requested. A successful result is handled, emitted and its offer presence stored.
 */
package unnamed

class LoadOffersLambda(private val repository: OffersRepository, private val orderId: Long) {
    suspend operator fun invoke(): OffersLoadResult {
        // Writes under the map's own monitor.
        synchronized(repository.lastLoadOffersTimestamp) {
            repository.lastLoadOffersTimestamp[orderId] = System.currentTimeMillis()
        }
        val order = repository.activeOrdersInteractor.findOrder(orderId)
            ?: repository.historyOrdersInteractor.findOrderById(orderId)
        // Example: a found order with surcharge 0, not yet requested and within the window gives
        // true; a surcharge of 50 gives false.
        val needToAccelerate = order != null
                && TimeUtils.isWithinMinutes(30, order.pickUpTime)
                && order.price.surcharge <= 0
                && !repository.requestedOrderIds.contains(orderId)

        val result = repository.remoteSource.getAcceleration(orderId, needToAccelerate)
        if (result.isSuccess()) {
            repository.handleOffers(result, orderId)
            repository.offersFlow.emit(result)
            if (needToAccelerate && result.rank > 0) {
                // Recording the id makes later loads for this order skip acceleration.
                repository.requestedOrderIds.add(orderId)
                repository.prefs.ranks.put(orderId, result.rank)
                repository.internalOrdersEvents.onRankChanged(orderId, result.rank, true)
            }
            repository.updateHasOffers(orderId, result.offers.isNotEmpty())
        }

        return result
    }
}
