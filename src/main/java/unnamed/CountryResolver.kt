/*
 * Resolves phone country codes by ISO code, ignoring case, or by a number's leading digits,
 * searching a most-recently-matched list before the full registry.
 */
package unnamed

object CountryResolver {
    /**
     * Cap on recentCountries; each registry hit adds one entry and drops the last one once past
     * 20, so the list stays at most this size.
     */
    private const val RECENT_COUNTRIES_SIZE = 20

    val allCountries = lazy(ValueSupplier(28))
    var recentCountries = ArrayList<CountryPhoneCode>()

    fun findByIsoCode(countryISOCode: String): CountryPhoneCode? {
        for (countryPhoneCode in CountryRegistry.countries) {
            if (countryPhoneCode.isoCode.equals(countryISOCode, ignoreCase = true)) {
                return countryPhoneCode
            }
        }
        return null
    }

    fun findByPhoneNumber(phoneNumber: String): CountryPhoneCode? {
        val digits = PhoneNumberFormatter.extractDigits(phoneNumber)
        for (countryPhoneCode in recentCountries) {
            if (matchesPrefix(digits, countryPhoneCode)) {
                return countryPhoneCode
            }
        }
        for (countryPhoneCode2 in CountryRegistry.countries) {
            if (matchesPrefix(digits, countryPhoneCode2)) {
                // The hit leads a fresh list that replaces recentCountries; it is never already in
                // the recents, since the recents loop would have returned it.
                val copy = ArrayList<CountryPhoneCode>()
                copy.add(countryPhoneCode2)
                copy.addAll(recentCountries)
                if (copy.size > RECENT_COUNTRIES_SIZE) {
                    copy.removeAt(copy.lastIndex)
                }
                recentCountries = copy
                return countryPhoneCode2
            }
        }
        return null
    }

    /**
     * Partial input matches: digits "7" match prefix "79", digits "7912" match prefix "7", and
     * empty digits match any country that has a prefix.
     */
    fun matchesPrefix(digits: String, countryPhoneCode: CountryPhoneCode): Boolean {
        for (str in countryPhoneCode.prefixes) {
            // The longer of the two strings is checked against the shorter one
            val prefix = if (digits.length > str.length) {
                digits.startsWith(str)
            } else {
                str.startsWith(digits)
            }
            if (prefix) {
                return true
            }
        }
        return false
    }
}
