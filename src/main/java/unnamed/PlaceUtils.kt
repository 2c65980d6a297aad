/*
 * Copies an address as a favorite entry, setting the favorite's id and name and resetting type,
 * source and spec.
 */
package unnamed

fun AddressEntity.withFavoriteName(favoriteId: Long, favoriteAddressName: String): AddressEntity {
    return this.copy(itemType = AddressType.UNKNOWN,
        source = AddressSource.UNKNOWN,
        spec = AddressSpec.NOT_SPECIFIED,
        details = details.copy(name = favoriteAddressName),
        favoriteAddressId = favoriteId)
}
