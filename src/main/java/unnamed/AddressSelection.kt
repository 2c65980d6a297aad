/*
 * Bundles a success flag, an optional location and an address.
 */
package unnamed

class AddressSelection(
    val success: Boolean,
    val location: GeoPoint2?,
    val address: AddressEntity
)
