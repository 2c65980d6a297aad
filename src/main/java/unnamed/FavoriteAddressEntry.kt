/*
 * Holds one saved favorite address: id, display name, coordinates, address parts and favorite
 * type.
 */
package unnamed

internal class FavoriteAddressEntry(
    val id: Long,
    val name: String,
    val location: GeoPoint2,
    val address: String,
    val house: String,
    val enter: String,
    val addressParent: String,
    note: String,
    val type: FavoriteAddressType
)
