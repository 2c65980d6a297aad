/*
 * Builds suggested addresses for one address kind. A cached list is returned at once if present.
 * Otherwise, saved last addresses are filtered by kind and merged with addresses taken from active
 * orders; repeated locations raise a count, and the list is sorted and cached. The cache map is
 * guarded by synchronizing on itself. The source's loaded flag and its addresses list keep the
 * database rows, so the rows are read only until a read succeeds.
 */
package unnamed

class LoadAddressesCoroutine(
    val repository: LastAddressesInteractor,
    val addressType: AddressKind?
) {
    suspend fun invokeSuspend(): List<AddressEntity> {
        val cache = repository.cache
        // A null addressType is a key of its own and holds the unfiltered list.
        val cached = synchronized(cache) { cache[addressType] }
        if (cached != null) {
            return cached
        }

        val source = repository.source
        var loadFailed = false
        val lastAddresses: List<LastAddress> = if (source.loaded) {
            source.addresses.toList()
        } else {
            try {
                @Suppress("UNCHECKED_CAST")
                val rows = DbExecutor.execute(source.dao.database, true, false, SwitchFunction1(1)) as List<LastAddressRow>
                val mapped = rows.map { LastAddressesSource.toLastAddress(it) }
                source.loaded = true
                source.addresses = mapped
                mapped
            } catch (e: Exception) {
                // A failed read is logged and treated as having no saved addresses. loaded stays
                // false, so the next call reads the database again.
                TreeRegistry.rootTree.logError(e)
                loadFailed = true
                emptyList()
            }
        }

        val result = lastAddresses
            .filter { addre ->
                when (addressType) {
                    null -> true
                    AddressKind.PICK_UP_ADDRESS -> addre.addressType == null || addre.addressType == AddressKind.PICK_UP_ADDRESS
                    AddressKind.DROP_OFF_ADDRESS, AddressKind.DESTINATION_ADDRESS -> addre.addressType == null ||
                            addre.addressType == AddressKind.DROP_OFF_ADDRESS ||
                            addre.addressType == AddressKind.DESTINATION_ADDRESS
                    else -> addre.addressType == null || addre.addressType == addressType
                }
            }.map { addre ->
                val address = AddressEntity(
                    distKm = 0.0,
                    location = LocationConverter.convert(addre.location),
                    itemType = AddressType.ADDRESS,
                    itemSubType = "",
                    details = AddressDetails("", addre.highway, addre.house, addre.enter, "", addre.name, ""),
                    dopDetails = null,
                    itemId = null,
                    user = null,
                    idType = null,
                    rate = 0L,
                    dbZone = null,
                    source = AddressSource.LAST_ADDRESS
                )
                // The saved useCount becomes the starting count that later merging adds to.
                AddressWithCount(addre.useCount, address)
            }

        val ordersAddresses = mutableListOf<AddressEntity>()
        // A non-empty pendingOrders list replaces the store's orders entirely; the two lists are
        // not combined.
        val activeOrders = if (ActiveOrdersInteractor.pendingOrders.isNotEmpty())
            ActiveOrdersInteractor.pendingOrders
        else
            repository.ordersStore.state.value.orders

        activeOrders.forEach { order ->
            var addresses: List<AddressEntity> = order.getAllAddresses()
            if (addresses.isNotEmpty()) {
                // Pick-up takes the first address of each order, while drop-off and destination
                // take all but the first. For example, three addresses give the last two, and one
                // address gives none. Null and other kinds keep every address.
                when (addressType) {
                    AddressKind.DROP_OFF_ADDRESS, AddressKind.DESTINATION_ADDRESS ->
                        addresses =
                            if (addresses.count() > 1) addresses.drop(1) else listOf<AddressEntity>()

                    AddressKind.PICK_UP_ADDRESS ->
                        addresses = addresses.take(1)

                    else -> {}
                }
            }
            ordersAddresses.addAll(addresses)
        }

        val mergedList = mutableListOf<AddressWithCount>()
        mergedList.addAll(result)
        ordersAddresses.forEach {
            // An order address at the same location as an existing entry adds one to that entry's
            // count, and a new location joins with count 1. Because mergedList grows during the
            // loop, repeats among order addresses also merge.
            val idx = mergedList.indexOfFirst { item -> item.address.isSameLocation(it) }
            if (idx != -1) {
                mergedList[idx].count = mergedList[idx].count + 1
            } else {
                mergedList.add(AddressWithCount(1, it))
            }
        }
        // KindComparator(12) sets the final order; the counts are then dropped and only the
        // addresses kept.
        val sorted = mergedList.sortedWith(KindComparator(12)).map {
            it.address
        }

        val loadedAddresses: List<AddressEntity> = sorted

        // Unless the load failed, the sorted list is stored for this addressType, so later calls
        // return it without reading the source again.
        if (!loadFailed) {
            synchronized(cache) {
                cache[addressType] = loadedAddresses
            }
        }
        return loadedAddresses
    }

}
