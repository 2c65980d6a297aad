package unnamed

/** What the address search screen is opened for; the address, if any, is shown for editing. */
sealed class AddressRequest {
    abstract val address: AddressEntity?
}

/** Enter the route point with this number. */
class PointAddressRequest(override val address: AddressEntity?, val pointNumber: Int) : AddressRequest()

/** Pick a favourite address; title names the screen. */
class FavoriteAddressRequest(override val address: AddressEntity?, val title: String?) : AddressRequest()

/** Enter the route point with this number while editing an order. */
class OrderPointAddressRequest(override val address: AddressEntity?, val pointNumber: Int) : AddressRequest()
