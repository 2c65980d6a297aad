package unnamed

/**
 * The price of a movers row: [value] is the amount and [extraValue] the movers time when the
 * calculation gave one. [fromZone] marks a price taken from the zone's truck settings rather than
 * from the order's calculation.
 */
class MoversOffer(val fromZone: Boolean, val value: Int, val extraValue: Int?)
