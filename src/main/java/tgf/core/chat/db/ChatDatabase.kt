package tgf.core.chat.db

import unnamed.MessageDao
import unnamed.DatabaseQueries
import androidx.room.RoomDatabase

/**
 * Declares the chat message and notification DAOs, which ChatDatabase_Impl supplies.
 */
abstract class ChatDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
    abstract fun notificationDao(): DatabaseQueries
}
