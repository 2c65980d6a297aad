package unnamed

internal class InsertEntityJob(private val owner: ChatSession2, private val event: EventHolder) {
    suspend operator fun invoke() {
        // This cast sits outside the try, so a non-NewDriverMessage event throws instead of being
        // ignored.
        val ts = (event as NewDriverMessage).timestamp
        val repository = owner.chatRepository
        val lastSyncTime = owner.lastSyncTime
        // Failures while storing the record are ignored.
        try {
            val dao = repository.chatDatabase.itemDao()
            val record = EntityRecord(lastSyncTime = lastSyncTime, timeStamp = ts)
            dao.insertEntity(record)
        } catch (e: Throwable) {
        }
    }
}
