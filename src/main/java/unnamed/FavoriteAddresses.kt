/*
 * A value object for a favourite-addresses response: a success flag and an address list. Equality
 * and hash are built from both, and toString labels it FavoriteAddressesEntity.
 */
package unnamed

class FavoriteAddresses(val success: Boolean, val addresses: List<*>) {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is FavoriteAddresses) return false
        val that = o
        return if (success != that.success) false else addresses == that.addresses
    }

    override fun hashCode(): Int {
        var result = if (success) 1231 else 1237
        result = 31 * result + addresses.hashCode()
        return result
    }

    override fun toString(): String {
        return "FavoriteAddressesEntity(success=" + success + ", addresses=" + addresses + ")"
    }
}
