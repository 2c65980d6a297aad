package unnamed

import java.util.concurrent.TimeUnit

class ChatCacheCleanup(private val store: NewDriverMessageStore) {

    fun cleanOldMessages() {
        val chatDatabase = store.chatDatabase
        // Any failure is swallowed, so an exception from the notification purge also skips the
        // message purge.
        try {
            // Entries older than three days are removed from both tables.
            val cutoff = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3L)
            val notificationDao = chatDatabase.notificationDao()
            val messageDao = chatDatabase.messageDao()
            EG1.c(notificationDao.db, false, true, CutoffQuery(cutoff, 2))
            EG1.c(messageDao.db, false, true, CutoffQuery(cutoff, 3))
        } catch (ignored: Throwable) {
        }
    }
}
