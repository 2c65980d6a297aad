package unnamed

/**
 * Only holds the two collaborators. All parsing behaviour comes from ResponseParser.
 */
class AutopilotCityConfig(
    val autopilotHelper: CrossCityChecker,
    val citySettingsInteractor: CitySettingsManager
) : ResponseParser()
