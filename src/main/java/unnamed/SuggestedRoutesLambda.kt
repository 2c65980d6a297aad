/*
 * Builds destination suggestions for a preparing order from up to three sources, each switched on
 * by the holder's statuses: favourite orders, favourite addresses, and pending or recent orders. A
 * source that is off contributes an empty list. Favourite orders come first as OrderWrapper items,
 * then favourite addresses, then ranked addresses from recent orders, both as AddressEvent
 * destinations. Every distance is measured from endAddress; when it is null, no favourite order is
 * taken, every favourite address is kept, and recent-order addresses all get rank 0.
 */
package unnamed

class SuggestedRoutesLambda(
    private val binding: ItemTemplateContentBinding,
    private val startAddress: GeoPoint2?,
    private val endAddress: GeoPoint2?,
) : suspend (TaskScope) -> List<Any> {

    override suspend fun invoke(scope: TaskScope): List<Any> {
        val holder = binding.holder as PreparingOrderHolder
        val favAddresses = if (holder.statuses.contains(SuggestedRouteSource.FAVORITE_ADDRESSES)) {
            binding.favoriteAddressesInteractor.fetchWithFlag(false).addresses
        } else {
            emptyList()
        }
        val favOrders = if (holder.statuses.contains(SuggestedRouteSource.FAVORITE_ORDERS)) {
            binding.favoriteOrdersInteractor.loadOrCache(false).orders
        } else {
            emptyList()
        }
        val lastAddresses = if (holder.statuses.contains(SuggestedRouteSource.LAST_ADDRESSES)) {
            val pendingOrders = ActiveOrdersInteractor.pendingOrders as Collection<*>
            // Pending orders win; only when there are none are the orders from the addresses
            // tracker's current state used.
            val orders = if (pendingOrders.isEmpty()) {
                ((binding.addressesTracker as AddressesTrackerImpl).state.value as AddressesTrackerState).orders
            } else {
                pendingOrders
            }
            orders as List<RecentOrder>
        } else {
            emptyList()
        }
        val addressList = mutableListOf<Any>()
        // сначала заказы из избранного, ближайшие к endAddress
        for (order in favOrders) {
            val serviceType = binding.tariffManager.getServiceType(order.tariffId)
            val currentServiceTypeId = (holder.preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType.id
            // An order is taken only if its tariff's service type id equals the currently selected
            // one and its first address lies within 0.35 km (distance divided by 1000) of
            // endAddress.
            if (serviceType?.id == currentServiceTypeId && endAddress != null) {
                val orderDest = order.addresses.first().location
                if (DistanceCalculator.distance(
                        endAddress.latitude,
                        endAddress.longitude,
                        orderDest.latitude,
                        orderDest.longitude,
                    ) / 1000.0 <= 0.35
                ) {
                    addressList.add(OrderWrapper(order))
                }
            }
        }
        if (endAddress != null) {
            // затем адреса из избранного, находящиеся не ближе 0.35 км к endAddress
            val filteredFavAddresses = favAddresses
                .filter {
                    DistanceCalculator.distance(
                        endAddress.latitude,
                        endAddress.longitude,
                        it.location.latitude,
                        it.location.longitude,
                    ) / 1000.0 >= 0.35
                }

            addressList.addAll(filteredFavAddresses.map { AddressEvent(it, AddressKind.DESTINATION_ADDRESS) })
        } else {
            // With no endAddress to measure against, every favourite address is kept.
            addressList.addAll(favAddresses.map { AddressEvent(it, AddressKind.DESTINATION_ADDRESS) })
        }

        // затем адреса из последних заказов посортированные по значимости и геолокации
        val sortedAddresses = ArrayList<RankedAddress>()
        // Each recent order can add up to two ranked entries, its pickup and its last drop-off.
        for (order in lastAddresses) {
            val startAddr = order.pickUpAddress
            val endAddr = order.dropOffAddresses.lastOrNull()
            val distStart = if (endAddress != null) {
                DistanceCalculator.distance(
                    endAddress.latitude,
                    endAddress.longitude,
                    startAddr.location.latitude,
                    startAddr.location.longitude,
                ) / 1000.0
            } else {
                null
            }
            val distEnd = if (endAddress != null && endAddr != null) {
                DistanceCalculator.distance(
                    endAddress.latitude,
                    endAddress.longitude,
                    endAddr.location.latitude,
                    endAddr.location.longitude,
                ) / 1000.0
            } else {
                null
            }
            // A pickup within 0.35 km of endAddress is not suggested; its drop-off gets the top
            // rank 1000 instead. Otherwise the pickup's rank is 100 minus its distance in km if
            // within 100 km, else 0: at 12.7 km, (87.3).toInt() gives 87. With no endAddress, the
            // rank is 0.
            if (distStart != null && distStart <= 0.35) {
                if (endAddr != null) {
                    ItemTemplateContentBinding.addItem(sortedAddresses, RankedAddress(1000, endAddr))
                }
            } else {
                ItemTemplateContentBinding.addItem(
                    sortedAddresses,
                    RankedAddress(
                        if (distStart != null && distStart <= 100) (100 - distStart).toInt() else 0,
                        startAddr,
                    ),
                )
            }
            // This mirrors the pickup rule: a drop-off near endAddress gives the pickup rank 1000,
            // and otherwise the drop-off is ranked by its own distance. An order without a
            // drop-off adds nothing here.
            if (distEnd != null && distEnd <= 0.35) {
                ItemTemplateContentBinding.addItem(sortedAddresses, RankedAddress(1000, startAddr))
            } else if (endAddr != null) {
                ItemTemplateContentBinding.addItem(
                    sortedAddresses,
                    RankedAddress(
                        if (distEnd != null && distEnd <= 100) (100 - distEnd).toInt() else 0,
                        endAddr,
                    ),
                )
            }
        }
        // Drops recent addresses that share a location with an AddressEvent already listed. filter
        // finishes before anything is added, so only the favourite addresses are compared, never
        // OrderWrapper items.
        sortedAddresses
            .filter { address ->
                !addressList.any {
                    it is AddressEvent && it.address?.isSameLocation(address.address) == true
                }
            }
            .sortedWith(KindComparator(2))
            .forEach {
                // Each address is copied through AddressPoint.copyWithDefaults before being
                // wrapped as a destination.
                addressList.add(
                    AddressEvent(
                        AddressPoint.copyWithDefaults(
                            it.address, null, null, null, null, null, null, null, 0L, null, null, null, 1835007,
                        ),
                        AddressKind.DESTINATION_ADDRESS,
                    ),
                )
            }
        return addressList
    }
}
