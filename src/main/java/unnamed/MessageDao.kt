package unnamed

import androidx.room.RoomDatabase

/**
 * The chat database's viewed-message DAO (table_cmsg): it holds the database, and the queries run
 * on it through the database's executor.
 */
class MessageDao(val database: RoomDatabase) {

    /**
     * Stores the received driver-chat message ids in one transaction, stamped with the current
     * time; a row already there (same order, chat and message) is replaced.
     */
    fun insert(records: List<EntityRecord>) {
        val now = System.currentTimeMillis()
        DbExecutor.execute(database, false, true) { connection ->
            for (record in records) {
                // cid 0 is the driver chat.
                connection.execSQL(
                    "INSERT OR REPLACE INTO table_cmsg (oid, mid, cid, tm) VALUES (?, ?, ?, ?)",
                    arrayOf<Any>(record.orderId, record.messageId, 0, now)
                )
            }
        }
    }
}
