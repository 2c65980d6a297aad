package unnamed

/**
 * A truck (gruz) price of one class: the quote fields of QuoteBase, then the extra values of its
 * "client" array (indexes 1, 2, 6 and 4), the requested porters and "root"[1] (GeocodeClient.parseTruckPrices).
 * The porters' count, price and time are what PriceCalculationManager.getMoversPrice offers for a movers row.
 */
class TruckTariff(
    id: Int,
    hash: String,
    price: Int,
    fakePrice: Int,
    discountPercent: Int,
    additionalPercent: Double,
    token: String,
    priority: Int,
    bonus: BonusInfo?,
    promoDiscountPrice: Int,
    operPay: Int,
    multiplier: Double,
    val carTypeId: Int,
    val minHours: Int,
    val moversCount: Int,
    val moversPrice: Int,
    val moversTime: Int,
    val rentType: Int
) : QuoteBase(
    id, hash, price, fakePrice, discountPercent, additionalPercent, token, priority, bonus,
    promoDiscountPrice, operPay, multiplier
) {
    /** Truck prices are shown as they are. */
    override fun getDetails(): DiscountMode = DiscountMode.NONE

    /** The price per day ("client"[6]), as the auction price dialog's suburban note reads it. */
    val pricePerDay: Int get() = moversPrice

    /**
     * The per-hour ranges the order form's movers and rent-time rows show (OrderItemMapper). The gruz
     * reply carries no range, so both ends are the one price the quote has: the movers price
     * ("client"[6]) and the quote's cost.
     */
    val moversPriceFrom: Int get() = moversPrice
    val moversPriceTo: Int get() = moversPrice
    val hourPriceFrom: Int get() = cost
    val hourPriceTo: Int get() = cost
}

/** The truck price under the name PriceCalculationManager checks it by. */
typealias TariffCalculator = TruckTariff
