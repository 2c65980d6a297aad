package unnamed

/** One of the groups of AppPreferences2's values, read and written through the store [owner]. */
class PreferencesBlock(val owner: PrefsStore)
