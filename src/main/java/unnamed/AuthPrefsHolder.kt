/*
 * Holds an AuthPreferences instance and exposes it as a read-only property.
 */
package unnamed

class AuthPrefsHolder(
    appPrefs: AppSettings,
    val authPrefs: AuthPreferences
)
