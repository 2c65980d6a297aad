package unnamed

/**
 * A city's auction rules: whether the auction and the taximeter in it are on, the offer lifetime
 * [ttl], the lowest price and the lower and upper bounds as fractions of the base price
 * ([minPriceProc], [maxPriceProc]), the price step, the tariffs it is off for, and the chance
 * slots by price, and how long a won auction order waits for its payment ([waitLimit]).
 */
data class AuctionSetting(
    val isEnabled: Boolean,
    val isEnabledTaxometr: Boolean,
    val ttl: Int,
    val minPrice: Int,
    val minPriceProc: Float,
    val maxPriceProc: Float,
    val priceStep: Int,
    val disabledTa: Set<Int>,
    val slots: List<TimeSlotRate>,
    val waitLimit: Int = 30,
)
