/*
 * Groups a trip's id, location, user, address details and optional extra.
 */
package unnamed

internal class TripInfo(
    val id: String,
    val location: GeoPoint2,
    val user: String,
    val details: AddressDetails,
    val extra: AddressDetails?
)
