/*
 * Adapts an Android SQLiteStatement to Statement, returning the affected row count from
 * executeUpdateDelete.
 */
package unnamed

import android.database.sqlite.SQLiteStatement

class FrameworkSqliteStatement(private val delegate: SQLiteStatement) : BaseStatement(delegate), Statement {
    override fun executeUpdateDelete(): Int {
        return delegate.executeUpdateDelete()
    }
}
