package unnamed

/** The time a permission was last asked for, kept in the store [owner] under [key]. */
class LastAskTimeHolder(val owner: PrefsStore, val key: String)
