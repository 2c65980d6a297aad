package unnamed

/** A view of the store [owner] for one [mode]; DefaultPreferences keeps one for mode 0 and one for 1. */
class PrefsModeAccessor(val owner: PrefsStore, val mode: Int)
