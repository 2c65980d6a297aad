package unnamed

/** The tracking rules of the current city, read from its settings. */
class CitySettingsViewModel(val settingsStore: CitySettingsManager)
