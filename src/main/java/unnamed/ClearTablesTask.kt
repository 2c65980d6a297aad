package unnamed

import androidx.room.RoomDatabase

/**
 * Empties the given tables of [database] in one transaction, then checkpoints the log and, when
 * no transaction remains open, vacuums the file ([RoomDatabase.clearAllTables] of a database).
 */
class ClearTablesTask(
    private val database: RoomDatabase,
    private val tableNames: Array<String>,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : Runnable {

    override fun run() {
        val db = database.openHelper.writableDatabase
        try {
            database.beginTransaction()
            for (table in tableNames) {
                db.execSQL("DELETE FROM `$table`")
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) {
                db.execSQL("VACUUM")
            }
        }
    }
}
