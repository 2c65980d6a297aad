/*
 * Builds cursors for a raw SQLite query and binds a SupportSQLiteQuery's arguments onto it.
 * FrameworkSQLiteProgram wraps the compiled SQLiteQuery so bindTo can write into it. The
 * file-level suppression allows this class to be reached from here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.framework.FrameworkSQLiteProgram

class QueryTrackingCursorFactory(private val tracker: SupportSQLiteQuery) : Function4<SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?, SQLiteCursor> {
    override fun invoke(database: SQLiteDatabase?, driver: SQLiteCursorDriver?, editTable: String?, query: SQLiteQuery?): SQLiteCursor {
        // The arguments are bound before the cursor exists, so they are in place when the cursor
        // first runs the query. A null query throws here.
        tracker.bindTo(FrameworkSQLiteProgram(query!!))

        return SQLiteCursor(driver, editTable, query)
    }
}
