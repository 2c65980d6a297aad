package unnamed

/**
 * Holds the route addresses exactly as given, with no copy or validation here.
 */
class AddressList2(val addresses: List<AddressEntity>)
