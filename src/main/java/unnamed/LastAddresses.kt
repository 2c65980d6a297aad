/*
 * Holds a list of recent address entities as one value.
 */
package unnamed

class LastAddresses(val addresses: List<AddressEntity>)
