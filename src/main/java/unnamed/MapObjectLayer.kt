package unnamed

/**
 * The rows of the pickup panel (MainPickupPresenter): the active orders first, then the saved
 * favourite addresses, then the last used addresses nearest to the pickup first. An address that
 * is already listed is not repeated. Favourites are saved through it too.
 */
class MapObjectLayer(
    val lastAddressesInteractor: LastAddressesInteractor,
    val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    val favoriteOrdersInteractor: FavoriteOrdersInteractor,
    val tariffsInteractor: TariffManager,
    val activeOrdersInteractor: ActiveOrdersInteractor,
) {

    /** Null when the favourites could not be loaded. */
    suspend fun loadNearbyItems(location: GeoPoint2): List<PickupList>? {
        val favorites = favoriteAddressesInteractor.getAddresses(false, 10)
        if (!favorites.success) return null
        val items = ArrayList<PickupList>()
        activeOrdersInteractor.ordersState.value.forEach { items.add(PickupOrder(it)) }
        val listed = ArrayList<AddressEntity>()
        favorites.addresses.filterIsInstance<AddressEntity>().forEach {
            listed.add(it)
            items.add(PickupAddress(it))
        }
        val recent = synchronized(lastAddressesInteractor.cache) { lastAddressesInteractor.cache[null].orEmpty() }
        recent.filter { address -> !address.hasNoLocation() }
            .sortedBy {
                GeoUtils.distanceMetersRaw(location.latitude, location.longitude, it.location.latitude, it.location.longitude)
            }
            .forEach { address ->
                if (listed.none { it.isSameLocation(address) }) {
                    listed.add(address)
                    items.add(PickupAddress(address))
                }
            }
        return items
    }

    /** Saves [address] as a favourite named [name] of kind [type] (set_user_address). */
    suspend fun saveFavoriteAddress(address: AddressEntity, name: String, type: FavoriteAddressType) {
        val favorite = address.copy(
            details = address.details.copy(name = name),
            favoriteAddressType = type,
        )
        (favoriteAddressesInteractor as FavoriteAddressesInteractorImpl).saveAddress(favorite)
        favoriteAddressesInteractor.getAddresses(true, 10)
    }
}
