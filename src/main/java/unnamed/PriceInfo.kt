package unnamed

/**
 * The price a tariff row shows, under the name the tariff screens' price helper builds it by:
 * DemandInfo(count = the amount, limit = the crossed-out old price, isEnabled = only the tariff's
 * "from" price, isRequired = the cheapest of a set of tariffs, level = the bonus, demand level, display mode).
 */
typealias PriceInfo = DemandInfo
