package unnamed

/**
 * The taximeter tariff of a price class ("taxo_tarif"): free waiting minutes and the prices of
 * waiting, a km, a minute and the start, the fixed part ("-1" when none).
 */
data class WaitingTariff(
    val classType: Int,
    val freeWaitMinutes: Double,
    val waitMinutePrice: Double,
    val kmPrice: Double,
    val minutePrice: Double,
    val price: Double,
    val fixed: String,
    val distance: Double,
    val duration: Double
)
