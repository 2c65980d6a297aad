package unnamed

/**
 * The phone templates the app knows: each country's calling code, input mask ('#' is a digit,
 * the leading digits are the calling code), the digit counts a full number may have, and the
 * digit prefixes that identify the country. The country picker lists them and CountryResolver
 * matches typed numbers against them.
 */
object CountryTable {
    /** CountryRegistry's table, under the name CountryResolver reads it by. */
    val countries: List<CountryPhoneCode> get() = CountryRegistry.countries
}
