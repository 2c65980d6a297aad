package unnamed

/**
 * The answer of get_cross_city_settings: every city with its options, partner prices (prices),
 * the acceleration switch (en_acc) and auction settings, keyed by city id, plus the encoded
 * app_config (holidays and rights).
 */
class CrossCityConfig(
    val result: ResultStatus,
    val error: ApiError?,
    val isValid: Boolean,
    val availableCities: MutableMap<Int, CityInfo>,
    val availableOptions: MutableMap<Int, OptionInfo>,
    val prices: MutableMap<Int, List<PaymentItem>>,
    val en_acc: MutableMap<Int, Boolean>,
    val auctionSettings2: MutableMap<Int, AuctionSetting>,
    val appConfig: String
)
