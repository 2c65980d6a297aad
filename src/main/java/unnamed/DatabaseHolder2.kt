package unnamed

/**
 * Holds a single SettingsRepository2 and adds no behaviour of its own.
 */
class DatabaseHolder2(val database: SettingsRepository2)
