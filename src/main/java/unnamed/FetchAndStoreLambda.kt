/*
 * Runs one sync pass for a chat session: loads messages after checkCount, appends unseen ones to
 * d.messages, stores their ids in the message database and requeues itself through scheduleSync.
 * The session state on d (pendingIds, checkCount, paused, hasPendingSend) carries over from pass
 * to pass.
 */
package unnamed

class FetchAndStoreLambda(private val d: DriverChatSession) : suspend (LaunchScope) -> Unit {
    override suspend fun invoke(scope: LaunchScope) {
        val seenIds = d.pendingIds as MutableSet<Long>
        val backgroundScope = d.backgroundScope
        val chatMessagesController = d.chatMessagesController
        val since = d.lastSyncTime
        val afterId = d.checkCount
        val result = d.repository.loadMessages(since, afterId)
        if (!result.isSuccess() ) {
            // A failed load returns before scheduleSync, so this path queues no further pass.
            // ConnectionLostLambda is launched only while paused is false.
            if (!d.paused ) CoroutineLauncher.launch(backgroundScope, null, null, ConnectionLostLambda(d), 3)
            return
        }
        chatMessagesController.dismissMessage(d.lastSyncTime)
        if (!d.paused) {
            d.paused = true
            CoroutineLauncher.launch(backgroundScope, null, null, SendEmptyEventLambda(d), 3)
        }

        if (result.messages.isNotEmpty()) {
            val newIds = ArrayList<Long>()
            for (item in result.messages) {
                val message = item as ChatMessage
                // pendingIds filters duplicates within one response and across passes, and
                // checkCount keeps the highest id. For example, checkCount 10 with ids 11, 12, 11
                // adds two messages and ends at 12, so the next load asks after 12.
                if (!seenIds.contains(message.id)) {
                    d.messages.add(message)
                    seenIds.add(message.id)
                    newIds.add(message.id)
                    if (message.id > d.checkCount)  d.checkCount = message.id
                }
            }
            val syncTime = d.lastSyncTime
            try {
                val dao = chatMessagesController.chatDatabase.messageDao()
                // Every new id is stored under this chat's order (lastSyncTime), read once after the loop.
                val records = ArrayList<EntityRecord>(newIds.size)
                for (number in newIds) {
                    val longValue = number.toLong()
                    records.add(EntityRecord(syncTime, longValue))
                }
                // A database failure is swallowed, so the ids stay in pendingIds and d.messages
                // even if they were not stored.
                dao.insert(records)
            } catch (e: Throwable) {
                // storing the new ids is best effort
            }
        }
        if (d.hasPendingSend) {
            d.hasPendingSend = false
            val messages = d.messages
            // Sorting runs only once per pending send, and only when at least two messages exist.
            if (messages.size > 1)  messages.sortWith(KindComparator(9))
        }

        // Only successful passes reach this call.
        DriverChatSession.scheduleSync(d,2)
    }
}
