/*
 * Wraps a single FavoriteAddressType as an OrderBase instance.
 */
package unnamed

class TypeHolder(val type: FavoriteAddressType) : OrderBase()
