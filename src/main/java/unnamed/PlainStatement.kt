/*
 * Wraps a compiled statement that yields no result rows. Binding and execution go to the compiled
 * statement, and every call first checks that the wrapper is open.
 */
package unnamed

internal class PlainStatement(db: SqliteDatabase, sql: String) : SqlStatement(db, sql) {
    private val statement = db.compileStatement(sql)

    /**
     * The column count is fixed at zero because no result set is produced.
     */
    override fun getColumnCount(): Int {
        checkOpen()
        return 0
    }

    override fun isNull(column: Int): Boolean {
        checkOpen()
        // Reports code 21 with "no row" through SqliteErrors. The NullPointerException is thrown
        // only if that call returns.
        SqliteErrors.throwSqliteException(21, "no row")
        throw NullPointerException()
    }

    override fun getString(column: Int): String {
        checkOpen()
        SqliteErrors.throwSqliteException(21, "no row")
        throw NullPointerException()
    }

    /**
     * Does nothing, so bound values stay in place between executions.
     */
    override fun reset() {}

    override fun bindLong(column: Int, value: Long) {
        checkOpen()
        statement.bindLong(column, value)
    }

    override fun getColumnName(column: Int): String {
        checkOpen()
        SqliteErrors.throwSqliteException(21, "no row")
        throw NullPointerException()
    }

    override fun getLong(column: Int): Long {
        checkOpen()
        SqliteErrors.throwSqliteException(21, "no row")
        throw NullPointerException()
    }

    override fun execute(): Boolean {
        checkOpen()
        statement.execute()
        // Returns false whatever the statement did, signalling that no row is available.
        return false
    }

    /**
     * Marks the wrapper closed after the compiled statement is released, so checkOpen guards any
     * later use.
     */
    override fun close()= statement.close().also { closed = true }
}
