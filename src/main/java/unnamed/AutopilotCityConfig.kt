package unnamed

/**
 * Only holds the two collaborators. All parsing behaviour comes from ResponseParser2.
 */
class AutopilotCityConfig(
    val autopilotHelper: CrossCityChecker,
    val citySettingsInteractor: CitySettingsManager
) : ResponseParser2()
