package unnamed

/** The porter dialog's name for the movers price lookup of the order being prepared. */
object PreparingOrderHelper {

    /** The price of [count] movers of [type] for the order's tariff: calculated, else the zone's (fromZone). */
    @JvmStatic
    fun getTimeForType(manager: PriceCalculationManager, type: DriverHelpType, count: Int): MoversOffer? =
        PriceCalculationManager.getOrderMoversPrice(manager, type, count)
}
