package unnamed

import ru.seltetia.cydera.R

/**
 * Takes location, id, user and house from the trip. A null dopDetails stays null, and a missing
 * extra house becomes "".
 */
internal fun AddressEntity.updateAddresses(building: TripInfo): AddressEntity {
    val newDetails = details.copy(house = building.details.house)
    val newDopDetails = dopDetails?.copy(house = building.extra?.house.orEmpty())
    return copy(
        location = building.location,
        id = building.id,
        user = building.user,
        details = newDetails,
        dopDetails = newDopDetails,
    )
}

fun AddressEntity.setEntrance(enter: String): AddressEntity {
    val newDetails = details.copy(entrance = enter)
    val newDopDetails = dopDetails?.copy(entrance = enter)
    return copy(details = newDetails, dopDetails = newDopDetails)
}

/**
 * Drops id and user along with house, so the result no longer refers to the building it was
 * matched to.
 */
fun AddressEntity.clearAddresses(): AddressEntity {
    val newDetails = details.copy(house = "")
    val newDopDetails = dopDetails?.copy(house = "")
    return copy(details = newDetails, dopDetails = newDopDetails, id = null, user = null)
}

fun AddressEntity.clearEntrance(): AddressEntity {
    val newDetails = details.copy(entrance = "")
    val newDopDetails = dopDetails?.copy(entrance = "")
    return copy(details = newDetails, dopDetails = newDopDetails)
}

fun AddressEntity.getTitle(): String = buildTitle()

/**
 * Falls back to the current-location title when formatAddress(false) gives null.
 */
fun AddressEntity.getStatusText(): String = formatAddress(false) ?: appContext.getString(R.string.current_location_title)
