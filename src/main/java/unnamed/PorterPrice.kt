package unnamed

/** The least price of an order with [portersCount] porters ("porters_price_min" of get_gf_settings). */
data class PorterPrice(
    val portersCount: Int,
    val priceMin: Int
)
