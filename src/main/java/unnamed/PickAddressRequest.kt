package unnamed

/**
 * Input of the pick-address-on-map contract: the address to start from (or null), the route point
 * it is for, the city and the map position to open at.
 */
sealed class PickAddressRequest {
    abstract val address: AddressEntity?
    abstract val pointNumber: Int
    abstract val cityId: Int
    abstract val initialLatLng: GeoPoint2?
}

/** A pick made while an order is being composed; the map opens in order mode. */
class OrderMapAddressRequest(
    override val address: AddressEntity?,
    override val pointNumber: Int,
    override val cityId: Int,
    override val initialLatLng: GeoPoint2?
) : PickAddressRequest()

/** A plain pick, e.g. a location to send in a chat. */
class MapAddressRequest(
    override val address: AddressEntity?,
    override val pointNumber: Int,
    override val cityId: Int,
    override val initialLatLng: GeoPoint2?
) : PickAddressRequest()
