package unnamed

/** The process's city settings for code without a component at hand (null before GfApplication builds it). */
internal val citySettingsManager: CitySettingsManager?
    get() = SessionHolder.citySettings

/** Loads the city settings from the server again. */
internal suspend fun CitySettingsManager.refresh(): OperationResult = loadSettings(true)
