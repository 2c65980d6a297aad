package unnamed

/**
 * The inline address search of FindAddressManuallyActivity: [FindAddressInlineHelper] (fulltext,
 * street and entrance fields) or [FindAddressHouseInlineHelper] (internal search, street, house and
 * entrance fields). Both hang the [AddressPopupView] under their street field.
 */
interface AddressSearchHelper : AddressHelperCallback {
    fun setAddress(address: AddressEntity?)

    fun getSelectedAddress(): AddressEntity?

    /** Completes the selection from the popup suggestions before the address is submitted. */
    fun resolveAddress(): AddressEntity?

    fun clear()

    fun setCity(cityId: Int)

    fun setDBZone(geoPoint: GeoPoint2?, dbZone: String?)

    /**
     * The debug switch of the screen's menu (admins and testers only): street searches go through
     * the internal search instead of the fulltext one. A helper that already searches internally
     * has nothing to switch.
     */
    fun toggleDebugSearch() {
    }
}
