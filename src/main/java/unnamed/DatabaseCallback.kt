/*
 * Adapts database lifecycle callbacks to a ConnectionHolder. Each callback wraps the raw database
 * in a new SqlStatementFactory and forwards it, and upgrades and downgrades both reach migrate
 * with the old and new version numbers.
 */
package unnamed

class DatabaseCallback(
    val database: ConnectionHolder,
    version: Int,
) : BonusInfo(version) {

    override fun onCreate(db: SupportDatabase) {
        val wrapper = SqlStatementFactory(db)
        database.onCreated(wrapper)
    }

    override fun onUpgrade(db: SupportDatabase, oldVersion: Int, newVersion: Int) {
        // Upgrade follows the same path as downgrade, so migrate receives both version numbers
        // whichever way they differ.
        onDowngrade(db, oldVersion, newVersion)
    }

    override fun onOpen(db: SupportDatabase) {
        val wrapper = SqlStatementFactory(db)
        with(database) {
            onOpened(wrapper)
            // The raw database is stored only after onOpened has run with the wrapper.
            openedDb = db
        }
    }

    override fun onDowngrade(db: SupportDatabase, oldVersion: Int, newVersion: Int) {
        val wrapper = SqlStatementFactory(db)
        database.migrate(wrapper, oldVersion, newVersion)
    }
}
