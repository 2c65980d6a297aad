/*
 * Holds a tariff manager, a city settings manager and an options interactor together.
 */
package unnamed

class PriceParams(
    val tariffsInteractor: TariffManager,
    val citySettingsInteractor: CitySettingsManager,
    val optionsInteractor: OptionsInteractor
)
