package unnamed

/** A flag kept in the store [owner] under [key]. */
class FlagHolder(val owner: PrefsStore, val key: String)
