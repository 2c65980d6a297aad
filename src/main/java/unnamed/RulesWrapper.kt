package unnamed

/**
 * Exposes the city settings dependencies through a ResponseParser subtype.
 */
class RulesWrapper(@JvmField val rules: CitySettingsDependencies) : ResponseParser()
