/*
 * Groups a TariffManager and a CitySettingsManager into one value that can be passed around
 * together.
 */
package unnamed

class TariffCitySettingsHolder(
    val tariffsInteractor: TariffManager,
    val citySettingsInteractor: CitySettingsManager
)
