package unnamed

/**
 * A price calculation result: the prices it holds, looked up by tariff.
 */
abstract class RuleHolder {

    /** The price of [tariffId], for [carTypeID] when the tariff has prices per car type. */
    abstract fun findTariffPrice(tariffId: Int, carTypeID: Int?): QuoteBase?

    /** The cheapest price among [tariffs], or null when none of them has a price. */
    abstract fun findCheapestTariff(tariffs: Set<Int>): QuoteBase?
}
