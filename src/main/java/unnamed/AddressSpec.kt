package unnamed

/**
 * What an address stands for besides its place: nothing special, "tell the driver" (a free-text
 * destination named only by its name), the user's current GPS location, or a saved favorite.
 * Parcelled by name (AddressEntity).
 */
enum class AddressSpec {
    NOT_SPECIFIED,
    TELL_TO_DRIVER,
    CURRENT_GPS_LOCATION,
    FAVORITE,
}
