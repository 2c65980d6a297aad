package unnamed

/** How an address was chosen. */
enum class AddressSource {
    UNKNOWN,
    SEARCH,
    MAP,
    LAST_ADDRESS
}
