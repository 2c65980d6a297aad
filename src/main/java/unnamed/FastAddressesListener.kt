package unnamed

/** The host of FastAddressesFragment: it gets the address the user tapped in the panel. */
interface FastAddressesListener {
    fun onFastAddressSelected(address: AddressEntity)
}
