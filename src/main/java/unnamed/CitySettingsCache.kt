/*
 * Resolves a Country value for a city id. The current city's value comes straight from the cached
 * settings. Any other city's value is found by taking the currencyId of its remote config entry
 * and matching it against the cached settings' currencies. Found values are memoized per city id
 * in a map that is locked on every read and write.
 */
package unnamed

class CitySettingsCache(
    private val settingsInteractor: CitySettingsManager,
    private val crossCitySettingsInteractor: RemoteConfigManager
) {
    private val cacheByCity =
        GeneralHelpers.newSynchronizedMap<Int, Country?>()

    private val settingsCache =
        GeneralHelpers.newSynchronizedMap<Int, Country?>()

    fun getCurrentSettings(): Country? {
        val settings = settingsInteractor.loadFromCache()
        return settings?.curentCurrency
    }

    fun getCitySettings(cityId: Int): Country? {
        var result: Country? = null

        val settings = settingsInteractor.loadFromCache()
        // Missing settings or a missing city give -1, so a cityId of -1 is then treated as the
        // current city.
        val currentCityId = settings?.city?.id ?: -1
        val isCurrentCity = cityId == currentCityId
        val cached = synchronized(cacheByCity) {
            cacheByCity[cityId]
        }

        when {
            // The current city is checked before the memo, so it always follows the live settings
            // and is never stored in the map.
            isCurrentCity -> {
                result = getCurrentSettings()
            }
            cached != null -> {
                result = cached
            }
            else -> {
                val regionCity = crossCitySettingsInteractor.getEntry(cityId)
                val countryId = regionCity?.currencyId

                if (countryId != null) {
                    val found = settingsInteractor.loadFromCache()?.currencies
                        ?.firstOrNull { it.id == countryId }

                    // Only hits are stored, so misses are looked up again on the next call. The
                    // result stays null when the entry has no currencyId or no currency matches
                    // it.
                    if (found != null) {
                        synchronized(cacheByCity) {
                            cacheByCity[cityId] = found
                        }
                        result = found
                    }
                }
            }
        }

        return result
    }

}
