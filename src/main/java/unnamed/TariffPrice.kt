package unnamed

/** A calculated price as the tariff screens read it. */
class TariffPrice(private val quote: QuoteBase) {

    /** The amount charged. */
    val price: Int get() = quote.amountScale

    /** The price before the discount ("fake_price"), shown crossed out when it is higher. */
    val fullPrice: Int get() = quote.tokenDecimals

    /** The bonus the price earns. */
    val discount: BonusInfo? get() = quote.info

    fun demandType(): DemandType = quote.demandType

    fun priceFlag(): PriceFlag = quote.getDetails()
}
