package unnamed

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

/** Started by NewDriverMessageStore when it is built: purges the chat entries older than three days. */
class ChatCacheCleanup(private val store: NewDriverMessageStore, completion: kotlin.coroutines.Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = cleanOldMessages()

    fun cleanOldMessages() {
        val chatDatabase = store.chatDatabase
        // Any failure is swallowed, so an exception from the notification purge also skips the
        // message purge.
        try {
            // Entries older than three days are removed from both tables.
            val cutoff = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3L)
            val notificationDao = chatDatabase.notificationDao()
            val messageDao = chatDatabase.messageDao()
            DbExecutor.execute(notificationDao.database, false, true, DeleteOlderThanFunction(cutoff, 2))
            DbExecutor.execute(messageDao.database, false, true, DeleteOlderThanFunction(cutoff, 3))
        } catch (ignored: Throwable) {
        }
    }
}
