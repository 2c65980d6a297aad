/*
 * Makes an AddressEntity usable wherever an OrderBase is expected.
 */
package unnamed

class AddressHolder(public val address: AddressEntity) : OrderBase()
