/*
 * Room database declaring two DAO accessors, one for messages and one for notifications.
 */
package tgf.core.chat.db

import androidx.room.RoomDatabase
import unnamed.DatabaseQueries
import unnamed.MessageDao

abstract class ChatDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
    abstract fun notificationDao(): DatabaseQueries
}
