/*
 * Wraps an AddressEntity so it can be passed as an Argument.
 */
package unnamed

class AddressArgument(val address: AddressEntity) : Argument()
