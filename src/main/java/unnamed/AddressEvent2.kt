/*
 * An OrderBase subtype that carries a single AddressEntity as its payload.
 */
package unnamed

class AddressEvent2(@JvmField val address: AddressEntity) : OrderBase()
