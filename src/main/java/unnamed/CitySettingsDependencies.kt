/*
 * Groups a CitySettingsManager and an ActiveServiceTracker so both pass as one value.
 */
package unnamed

class CitySettingsDependencies(
    val citySettingsInteractor: CitySettingsManager,
    val regionsInteractor: ActiveServiceTracker,
)
