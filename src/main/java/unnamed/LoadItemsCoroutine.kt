package unnamed

internal suspend fun ChatSession.loadItems(chatId: String) {
    (repository.loadMessages(messageCounter, chatId) as OkkMessagesResult).run {
        if (isOk()) {
            // The counter is replaced with the unread count before the next load.
            messageCounter = unreadCount
            if (messages.isNotEmpty()) {
                messages.forEach {
                    // Keyed by id, so a repeated message overwrites the earlier one.
                    this@loadItems.messages.put(it.id, it)
                }
                // The whole stored map, new messages included, goes to the view.
                refresh(isReset = false)
            }
        }
    }
}
