package unnamed

class DatabaseQueries(
    val database: SettingsRepository2
) {
    /**
     * Built with 0 once per instance; not derived from database.
     */
    val queries = EntityAdapter(0)
}
