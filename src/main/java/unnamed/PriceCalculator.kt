package unnamed

/** Prices of the current calculation, looked up by tariff. */
interface PriceCalculator {
    /** The price of [tariffId], for [optionId] when the tariff has prices per car type. */
    fun getPrice(tariffId: Int, optionId: Int?): QuoteBase?

    /** The cheapest price among [tariffs], or null when none of them has a price. */
    fun getPriceForTariffs(tariffs: Set<Int>): QuoteBase?
}
