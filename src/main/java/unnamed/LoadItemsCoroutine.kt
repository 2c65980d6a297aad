package unnamed

import kotlinx.coroutines.launch

internal suspend fun ChatSession.loadItems(chatId: String) {
    repository.loadMessages(messageCounter, chatId).run {
        if (isOk()) {
            // The counter is replaced with the unread count before the next load.
            messageCounter = unreadCount
            if (messages.isNotEmpty()) {
                messages.forEach {
                    // Keyed by id, so a repeated message overwrites the earlier one.
                    this@loadItems.messages.put(it.id, it)
                }
                authScope.launch {
                    // Publishes only this batch, not the whole stored map.
                    updateSharedList.value= messages.toList()
                }
            }
        }
    }
}
