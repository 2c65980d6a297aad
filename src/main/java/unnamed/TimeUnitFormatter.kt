package unnamed

/**
 * The porter dialog's formatter of its amounts. They are the movers price and its extra part
 * (MoversOffer value and extraValue), which MoversTariffAdapter formats with PriceFormatter too.
 */
typealias TimeUnitFormatter = PriceFormatter

/** The amount as money text, under the name the porter dialog reads it by. */
fun PriceFormatter.getText(): String = format()
