package unnamed

/**
 * Blank address: zero id, origin point, empty strings, zero timestamp, and nulls for every
 * optional field.
 */
fun unknownLocation(): AddressEntity = AddressEntity(
    id = 0.0,
    location = GeoPoint2.ORIGIN,
    type = AddressType.UNKNOWN,
    country = "",
    address = AddressDetails("", "", "", "", "", "", ""),
    timeZone = null,
    metro = null,
    boroughs = null,
    districts = null,
    timestamp = 0,
    coordinates = null,
    source = AddressSource.UNKNOWN,
    spec = null,
    offset = null,
)

/**
 * Only the sixth AddressDetails field carries the geocoded text. Every other field stays empty,
 * zero or null.
 */
fun fromGeocodedAddress(location: GeoPoint2, address: String): AddressEntity =
    AddressEntity(
        id = 0.0,
        location = location,
        type = AddressType.GEOCODER,
        country = "",
        address = AddressDetails("", "", "", "", "", address, ""),
        timeZone = null,
        metro = null,
        boroughs = null,
        districts = null,
        timestamp = 0,
        coordinates = null,
        source = AddressSource.UNKNOWN,
        spec = AddressSpec.NOT_SPECIFIED,
        offset = null,
        accuracy = 0,
    )
