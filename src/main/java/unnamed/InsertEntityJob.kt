package unnamed

internal class InsertEntityJob(private val owner: DriverChatSession, private val event: EventHolder) {
    suspend operator fun invoke() {
        // This cast sits outside the try, so a non-NewDriverMessage event throws instead of being
        // ignored.
        val ts = (event as NewDriverMessage).timestamp
        val chatDatabase = owner.chatMessagesController.chatDatabase
        val lastSyncTime = owner.lastSyncTime
        // Failures while storing the record are ignored.
        try {
            // lastSyncTime is the chat's order; the push's timestamp field carries the message id.
            chatDatabase.messageDao().insert(listOf(EntityRecord(lastSyncTime, ts)))
        } catch (e: Throwable) {
        }
    }
}
