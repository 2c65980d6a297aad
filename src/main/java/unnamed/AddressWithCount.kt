/*
 * Pairs an address with a count that callers can change in place.
 */
package unnamed

class AddressWithCount(
    var count: Int,
    val address: AddressEntity
)
