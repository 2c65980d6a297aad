package unnamed

/** The country of the current city's currency, as the city settings give it. */
object CurrentCountry {
    /** True when the current city pays in the currency of Belarus ("by"). */
    @JvmStatic
    fun isBelarus(): Boolean {
        val settings = SessionHolder.citySettings ?: return false
        val currencyId = settings.getCurrentCity()?.currencyId ?: return false
        val country = settings.loadFromCache()?.currencies?.firstOrNull { it.id == currencyId } ?: return false
        return country.countryIsoCode.equals("by", ignoreCase = true)
    }
}
