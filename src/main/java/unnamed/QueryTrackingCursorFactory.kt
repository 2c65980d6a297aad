package unnamed

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

class QueryTrackingCursorFactory(private val tracker: Matcher2) : Function4<SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?, SQLiteCursor> {
    /**
     * query must be non-null or !! throws before any cursor exists. The tracker is bound before
     * the cursor is built.
     */
    override fun invoke(database: SQLiteDatabase?, driver: SQLiteCursorDriver?, editTable: String?, query: SQLiteQuery?): SQLiteCursor {
        tracker.bind(QueryTrackingWrapper(query!!))

        return SQLiteCursor(driver, editTable, query)
    }
}
