package unnamed

import android.database.sqlite.SQLiteDatabase

/**
 * Reads the (key, value) rows of one category of table_temporary into [out]; with a [key], only
 * that key's row. A null database reads nothing.
 */
class ReadSettingsBlock(
    private val owner: Any?,
    private val category: String,
    private val key: String?,
    private val out: MutableList<Pair<String, String>>,
) : (SQLiteDatabase?) -> Unit {

    override fun invoke(database: SQLiteDatabase?) {
        if (database == null) return
        val selection = if (key == null) "category = ?" else "category = ? and key = ?"
        val args = if (key == null) arrayOf(category) else arrayOf(category, key)
        database.query("table_temporary", arrayOf("key", "value"), selection, args, null, null, "id").use { cursor ->
            while (cursor.moveToNext()) {
                out.add(Pair(cursor.getString(0) ?: "", cursor.getString(1) ?: ""))
            }
        }
    }
}
