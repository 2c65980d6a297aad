package unnamed

/**
 * Hands a copy of the owner's message list to its [SyncOwner.ui]
 */
internal class ListPersistCoroutine(private val owner: SyncOwner, private val force: Boolean) {
    suspend fun run() {
        // A copy is passed, so later changes to messages do not alter what is saved.
        owner.ui.saveMessages(owner.messages.toList(), force)
    }
}
