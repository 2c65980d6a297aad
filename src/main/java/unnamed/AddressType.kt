package unnamed

/** What an address is; [code] is the geocoder's "itemtype". */
enum class AddressType(val code: String) {
    ADDRESS("house"),
    HIGHWAY("highway"),
    SUBWAY("subway"),
    POI("poi"),
    FAVORITE("favorite"),
    GEOCODER("geocoder"),
    API("api"),
    UNKNOWN("");

    /** The same [code], by the name the address write-back (ReplayPendingSignalsLambda) reads. */
    val id: String get() = code

    /** A street or a house: the search goes on to its buildings and entrances. */
    fun isSearch(): Boolean = this == HIGHWAY || this == ADDRESS

    companion object {
        @JvmStatic
        fun fromItemType(itemType: String): AddressType = EncoderFactory.fromItemType(itemType)
    }
}
