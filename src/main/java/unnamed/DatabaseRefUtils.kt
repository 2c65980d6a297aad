/*
 * Returns the FrameworkSQLiteDatabase wrapper cached in the holder, creating and storing a new one
 * when none exists or the cached one wraps a different SQLiteDatabase.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package unnamed

import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase

fun obtainDatabase(refHolder: TaggedDelegate, sqLiteDatabase: SQLiteDatabase): FrameworkSQLiteDatabase {
    var value = refHolder.delegate as FrameworkSQLiteDatabase?
    if (value == null || !value.isDelegate(sqLiteDatabase)) {
        value = FrameworkSQLiteDatabase(sqLiteDatabase)
        refHolder.delegate = value
    }
    return value
}
