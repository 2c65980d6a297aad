package unnamed

/**
 * An address split by AddressParser.parseAddress: the main part before the brackets and the
 * part inside them, which the order parsers take as the city.
 */
data class ParsedAddress(val street: String, val city: String)
