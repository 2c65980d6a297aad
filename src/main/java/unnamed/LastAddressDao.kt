package unnamed

/**
 * Holds a single SettingsRepository2 and adds no behaviour of its own.
 */
class LastAddressDao(val database: SettingsRepository2)
