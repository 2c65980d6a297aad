package unnamed

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/**
 * Stores [value] under ([category], [key]) in table_temporary, replacing an earlier value (the
 * pair is unique). A null database stores nothing.
 */
class SaveSettingBlock(
    private val category: String,
    private val key: String,
    private val value: String,
    private val owner: Any?,
) : (SQLiteDatabase?) -> Unit {

    override fun invoke(database: SQLiteDatabase?) {
        if (database == null) return
        val values = ContentValues()
        values.put("category", category)
        values.put("key", key)
        values.put("value", value)
        database.insertWithOnConflict("table_temporary", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
