package unnamed

/**
 * What AppComponent.createRouteSettings builds: the prepared order and the city settings that
 * the screens read their feature switches from.
 */
class AppFeatures(
    val preparingOrderInteractor: PreparingOrderInteractor,
    val citySettingsInteractor: CitySettingsManager
) {
    /** The auction is on in the current city's cached settings. */
    val isAuctionEnabled: Boolean get() = citySettingsInteractor.loadFromCache()?.auctionSetting?.isEnabled == true

    /** Sharing the order's tracking link is on unless the current city's cached settings turn order tracking off. */
    fun isShareOrderEnabled(): Boolean = citySettingsInteractor.loadFromCache()?.disable_order_tracking != true

    /** The order details' name for the same switch: sharing the order's route (tracking) link. */
    fun isShareRouteEnabled(): Boolean = isShareOrderEnabled()
}
