package tgf.core.chat.db

import unnamed.DatabaseHolder3
import unnamed.DatabaseQueries
import unnamed.SettingsRepository2

/**
 * Declares the chat message and notification DAOs, which ChatDatabase_Impl supplies.
 */
abstract class ChatDatabase : SettingsRepository2() {
    abstract fun messageDao(): DatabaseHolder3
    abstract fun notificationDao(): DatabaseQueries
}
