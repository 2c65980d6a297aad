package tgf.core.chat.db

import unnamed.MessageDao
import unnamed.DatabaseQueries
import unnamed.SettingsRepository2

/**
 * Declares the chat message and notification DAOs, which ChatDatabase_Impl supplies.
 */
abstract class ChatDatabase : SettingsRepository2() {
    abstract fun messageDao(): MessageDao
    abstract fun notificationDao(): DatabaseQueries
}
