package unnamed

class FavoriteAddressesLoader(
    private val owner: PageSyncer,
    private val pageIndex: Int,
) {
    /**
     * Fetches one page of favorite addresses and saves them through the owner. A failed response
     * returns an unsuccessful empty result and saves nothing.
     */
    suspend fun load(): Any? {
        val resp = owner.api.getUserAddress(pageIndex)

        if (!resp.isOk()) {
            return FavoriteAddresses(false, emptyList())
        }
        val entries = resp.addresses

        // Only the location, address parts, type and id come from each entry; the other fields
        // stay empty or zero.
        val list = entries.map { item ->
            AddressEntity(
                latitude = 0.0,
                region = "",
                location = GeoPoint2.copy(item.location),
                status = AddressStatus.UNKNOWN,
                address = AddressDetails(
                    regionName = "",
                    cityName = item.address,
                    houseNumber = item.house,
                    entrance = item.entrance,
                    houseBlock = "",
                    fullAddress = item.name,
                    fullCityName = item.addressParent,
                ),
                source = AddressSource2.FAVORITE_ADDRESS,
                type = AddressType.FAVORITE,
                rowId = item.type,
                addressId = item.id,
            )
        }

        owner.saveAddresses(list)

        return PageSyncer.SUCCESS
    }

}
