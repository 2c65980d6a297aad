/*
 * Wraps a list of addresses, whose entries may be null, as an AddressResult.
 */
package unnamed

class AddressList(val addresses: List<Any?>) : AddressResult()
