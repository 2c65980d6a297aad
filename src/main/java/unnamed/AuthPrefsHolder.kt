package unnamed

/**
 * Exposes authPrefs as a read-only property.
 */
class AuthPrefsHolder(
    appPrefs: AppPreferences2,
    val authPrefs: AuthPreferences
)
