package unnamed

import kotlinx.coroutines.launch

// Re-authenticates the chat session and restores its messages
internal suspend fun ChatSession.refreshData() {
    val authResult = repository.authenticate(pendingId, lastIndex, 2)
    if (!authResult.isSuccess) {
        authScope.launch(block = ChatUnavailableNotifier(this, null))
        // authStarted is also cleared on failure, so a later refresh can start again.
        authStarted = false
        return
    }

    // Update session data with info from server
    chatId = authResult.chatId
    messageCounter = authResult.messageCounter
    
    // Reset stored messages and refill them from the result
    messages.clear()
    chatMessagesController.resetMessageCount()
    if (authResult.messages.isNotEmpty()) {
        authResult.messages.forEach { message ->
            messages[message.id] = message
        }
    }
    
    // Deliver the result and reconnect
    authScope.launch(block = SendCommandLambda(this, authResult, null))
    connect()
    
    authStarted = false
}
