package unnamed

/** The time a dialog was last shown, kept in the store [owner] under [key]. */
class MapWithDateHolder(val owner: PrefsStore, val key: String) {
    /** Milliseconds of the last showing; 0 before the first. */
    var time: Long
        get() = owner.getLong(key, 0L)
        set(value) {
            owner.putLong(key, value)
        }
}
