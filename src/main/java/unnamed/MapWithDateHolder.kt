package unnamed

/** The time a dialog was last shown, kept in the store [owner] under [key]. */
class MapWithDateHolder(val owner: PrefsStore, val key: String)
