package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import tgf.core.chat.db.ChatDatabase

/**
 * Unread counters per offer live in messageFlows and the total lives in messageCountFlow. Database
 * writes mirror both.
 */
class NewDriverMessageStore(val chatDatabase: ChatDatabase) {
    val messageFlows: MutableMap<Long, MutableStateFlow<Int>> = GeneralHelpers.newSynchronizedMap()
    val messageCountFlow: MutableStateFlow<Int> = SharedFlowFactory.stateFlow(0)

    /**
     * Both coroutines start at construction on an IO scope with the chat error handler.
     */
    init {
        val scope = CoroutineScopes.create(DispatcherProvider.mainDispatcher() + IoDispatcher.io + LoggingExceptionHandler(CoroutineExceptionHandler))
        CoroutineLauncher.launch(scope, null, null, ChatCacheCleanup(this, null), 3)
        CoroutineLauncher.launch(scope, null, null, FetchCountLambda(this), 3)
    }

    suspend fun dismissMessage(messageId: Long) {
        // The lookup holds the lock, but emit runs after it, because suspending inside
        // synchronized is not allowed.
        synchronized(messageFlows) {
            messageFlows[messageId]
        }?.emit(0)

        try {
            // Database failures are ignored, and the in-memory counter has already been reset by
            // then.
            DbExecutor.execute(chatDatabase.notificationDao().database, false, true, MessagesCountTransaction(0, messageId, 0))
        } catch (e: Throwable) { }
    }

    suspend fun resetMessageCount() {
        messageCountFlow.emit(0)
        try {
            DbExecutor.execute(chatDatabase.notificationDao().database, false, true, MessagesCountTransaction(1, 0L, 0))
        } catch (e: Throwable) { }

    }

    suspend fun onNewMessage(offerId: Long) {
        val existingFlow = synchronized(messageFlows) {
            messageFlows[offerId]
        }

        if (existingFlow == null) {
            // The first message for an offer starts its counter at 1.
            val flow = SharedFlowFactory.stateFlow(1)
            synchronized(messageFlows) {
                messageFlows[offerId] = flow
            }
            saveMessageRecord(1, offerId)
        } else {
            existingFlow.emit(existingFlow.value + 1)
            saveMessageRecord(existingFlow.value + 1, offerId)
        }
    }

    /**
     * The record is stored with the current time. Any database error is swallowed.
     */
    fun saveMessageRecord(count: Int, offerId: Long) {
        try {
            val dao = chatDatabase.notificationDao()
            val record = StatusRecord(0, 0, count, offerId, System.currentTimeMillis())
            DbExecutor.execute(dao.database, false, true) { connection ->
                // The (cid, oid) pair is unique, so the row of the same offer is replaced.
                val statement = connection.compileStatement(
                    "INSERT OR REPLACE INTO `table_cnmsg` (`id`,`cid`,`cnt`,`oid`,`tm`) VALUES (nullif(?, 0),?,?,?,?)"
                )
                try {
                    statement.bindLong(1, record.id.toLong())
                    statement.bindLong(2, record.conversationId.toLong())
                    statement.bindLong(3, record.count.toLong())
                    statement.bindLong(4, record.orderId)
                    statement.bindLong(5, record.lastUpdate)
                    statement.executeInsert()
                } finally {
                    statement.close()
                }
            }
        } catch (e: Throwable) { }
    }
}
