/*
 * Extensions that return edited copies of an AddressEntity. Each edit applies to details and also
 * to dopDetails. A null dopDetails stays null, because every change to it goes through a safe
 * call.
 */
package unnamed

import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R

internal fun AddressEntity.updateAddresses(building: TripInfo): AddressEntity {
    val newDetails = details.copy(house = building.details.house)
    // The extra house comes from the building's extra details, or is empty when the building has
    // none.
    val newDopDetails = dopDetails?.copy(house = building.extra?.house.orEmpty())
    return copy(
        location = building.location,
        buildingId = building.id,
        buildingUser = building.user,
        details = newDetails,
        dopDetails = newDopDetails,
    )
}

fun AddressEntity.setEntrance(enter: String): AddressEntity {
    val newDetails = details.copy(enter = enter)
    val newDopDetails = dopDetails?.copy(enter = enter)
    return copy(details = newDetails, dopDetails = newDopDetails)
}

fun AddressEntity.clearAddresses(): AddressEntity {
    val newDetails = details.copy(house = "")
    val newDopDetails = dopDetails?.copy(house = "")
    // Clearing the house also drops buildingId and buildingUser, which clearEntrance leaves in
    // place.
    return copy(details = newDetails, dopDetails = newDopDetails, buildingId = null, buildingUser = null)
}

fun AddressEntity.clearEntrance(): AddressEntity {
    val newDetails = details.copy(enter = "")
    val newDopDetails = dopDetails?.copy(enter = "")
    return copy(details = newDetails, dopDetails = newDopDetails)
}

fun AddressEntity.getTitle(): String = title.orEmpty()

/**
 * When formatAddress(false) returns null, this falls back to the current-location string resource.
 */
fun AddressEntity.getStatusText(): String = formatAddress(false) ?: GfApplication.appContext.getString(R.string.current_location_title)
