/*
 * Fetches the user's auction orders, flags what changed since the last fetch and publishes the
 * result through the session manager. Each fetched order is matched to the old copy in store.items
 * by auctionId. Each of its offers is then matched to the old offer by driver id. The timestamp is
 * updated on every call. items and itemsFlow change only when the result is ok, and the raw result
 * is returned either way.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class AuctionRefreshCoroutine(private val store: SignalSessionManager) : suspend (CoroutineScope) -> UserAuctionOrdersResult {

    override suspend fun invoke(scope: CoroutineScope): UserAuctionOrdersResult {
        val result = store.repository.getUserAuctionOrders(1)
        // This runs before the success check, so a failed request also counts as a refresh.
        store.lastTimestamp = System.currentTimeMillis()

        if (result.isOk()) {
            val orders = result.orders.map { it as AuctionOrderEntity }

            val updatedOrders = ArrayList<AuctionOrderEntity>()

            // With no earlier items, every order that has offers is flagged as having new ones.
            if (store.items.isNotEmpty()) {
                for (order in orders) {
                    val oldOrder = store.items.firstOrNull { (it as AuctionOrderEntity).auctionId == order.auctionId } as AuctionOrderEntity?
                    updatedOrders.add(
                        if (oldOrder != null) {
                            var newOffersAvailable = false

                            val oldOffers = oldOrder.offers
                            val updatedOffers = ArrayList<AuctionOfferEntity>()

                            // True whenever the offer count changes in either direction. For
                            // example, going from 2 old offers to 3 new ones sets it, and so does
                            // going from 3 to 2.
                            var numSmaller = oldOffers.size != order.offers.size

                            for (offer in order.offers) {
                                val oldOffer = oldOffers.firstOrNull { it.driver.id == offer.driver.id }
                                updatedOffers.add(
                                    if (oldOffer != null && oldOffer.driverPrice != offer.driverPrice) {
                                        // Only a driver who already had an offer and now has a
                                        // different price gets driverPriceChanged. Offers from new
                                        // drivers pass through unchanged.
                                        newOffersAvailable = true
                                        offer.copy(driverPriceChanged = true)
                                    } else {
                                        offer
                                    }
                                )
                            }

                            // hasNewOffers tracks only the count change. For example, 4 offers
                            // before and after with one price changed copies the updated offers
                            // but leaves hasNewOffers false.
                            if (numSmaller || newOffersAvailable) {
                                order.copy(offers = updatedOffers, hasNewOffers = numSmaller)
                            } else {
                                order
                            }
                        } else {
                            // An order not seen before is flagged the same way as on a first
                            // fetch.
                            if (order.offers.isNotEmpty()) {
                                order.copy(hasNewOffers = true)
                            } else {
                                order
                            }
                        }
                    )
                }
            } else {
                for (order in orders) {
                    updatedOrders.add(
                        if (order.offers.isNotEmpty()) {
                            order.copy(hasNewOffers = true)
                        } else {
                            order
                        }
                    )
                }
            }

            // Both are replaced with the same list, so readers of items and collectors of
            // itemsFlow see matching data.
            store.items = updatedOrders
            store.itemsFlow.value = updatedOrders
        }

        return result
    }
}
