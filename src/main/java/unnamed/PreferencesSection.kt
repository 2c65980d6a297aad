package unnamed

/** One of the groups of AppPreferences2's values, read and written through the store [owner]. */
class PreferencesSection(val owner: PrefsStore)
