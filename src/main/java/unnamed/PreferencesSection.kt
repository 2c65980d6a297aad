package unnamed

/** One of the groups of DefaultPreferences's values, read and written through the store [owner]. */
class PreferencesSection(val owner: PrefsStore)
