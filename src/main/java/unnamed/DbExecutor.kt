package unnamed

import androidx.room.RoomDatabase

/**
 * Runs one database step of a DAO on the open connection of [database]: read-only steps on the
 * readable connection, others on the writable one, and [inTransaction] steps inside a transaction
 * that is committed only when the step returns.
 */
object DbExecutor {
    fun <R> execute(database: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (RawConnection) -> R): R {
        val helper = database.openHelper
        if (!inTransaction) {
            return block(if (isReadOnly) helper.readableDatabase else helper.writableDatabase)
        }
        database.beginTransaction()
        try {
            val result = block(helper.writableDatabase)
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }
}
