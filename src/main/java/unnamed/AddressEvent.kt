/*
 * Order event that exposes the address it was created with.
 */
package unnamed

class AddressEvent(val address: AddressEntity, kind: AddressKind) : OrderBase()
