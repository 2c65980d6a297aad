package unnamed

/** The currencies of the cached city settings, looked up by id. */
object Countries {
    /** The currency with this id, or null when the settings are not cached or have no such currency. */
    @JvmStatic
    fun findByCode(code: Int): Country? = SessionHolder.citySettings?.loadFromCache()?.currencies?.find { it.id == code }
}
