/*
 * Builds AddressEntity values with distance and rate set to zero, empty strings, nulls for the
 * optional fields, an unknown source and no spec.
 */
package unnamed

/**
 * Blank address: zero distance, origin point, empty strings, zero rate, and nulls for every
 * optional field.
 */
fun unknownLocation(): AddressEntity = AddressEntity(
    distKm = 0.0,
    location = GeoPoint2.ORIGIN,
    itemType = AddressType.UNKNOWN,
    itemSubType = "",
    details = AddressDetails("", "", "", "", "", "", ""),
    dopDetails = null,
    itemId = null,
    user = null,
    idType = null,
    rate = 0,
    dbZone = null,
    source = AddressSource.UNKNOWN,
    spec = AddressSpec.NOT_SPECIFIED,
)

/**
 * Like unknownLocation, but with the given point, the GEOCODER type, and the address text in the
 * sixth AddressDetails slot.
 */
fun fromGeocodedAddress(location: GeoPoint2, address: String): AddressEntity =
    AddressEntity(
        distKm = 0.0,
        location = location,
        itemType = AddressType.GEOCODER,
        itemSubType = "",
        details = AddressDetails("", "", "", "", "", address, ""),
        dopDetails = null,
        itemId = null,
        user = null,
        idType = null,
        rate = 0,
        dbZone = null,
        source = AddressSource.UNKNOWN,
        spec = AddressSpec.NOT_SPECIFIED,
    )
