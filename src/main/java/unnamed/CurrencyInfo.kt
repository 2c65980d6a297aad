package unnamed

/** The currency of a city as the price formatters read it: the Country entry whose callingCode is
 * the number of fraction digits and whose icon is the currency sign. */
typealias CurrencyInfo = Country
