/*
 * Bundles the city settings manager with the cross-city remote config manager so both are passed
 * together.
 */
package unnamed

class CitySettingsDeps(
    val citySettingsInteractor: CitySettingsManager,
    val crossCitySettingsInteractor: RemoteConfigManager,
)
