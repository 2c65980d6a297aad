package unnamed

/**
 * Exposes the city settings dependencies through a ResponseParser2 subtype.
 */
class RulesWrapper(@JvmField val rules: CitySettingsDependencies) : ResponseParser2()
