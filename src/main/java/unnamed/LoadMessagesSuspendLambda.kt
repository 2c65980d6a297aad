/*
 * Puts one loaded page of chat messages ahead of the held ones, then clears loadingPrevious even
 * when the result fails or is empty.
 */
package unnamed

suspend fun ChatSession.loadMessages(orderId: String, page: Int) {
    val ln = repository.loadMessages(page, orderId) as OkkMessagesResult
    if (ln.isSuccessful() && ln.messages.isNotEmpty()) {
        val map = LinkedHashMap<Long, ChatMessage>()
        for (message in ln.messages) {
            map[message.id] = message
        }
        // When an id is duplicated, the held message wins but stays at the loaded position.
        map.putAll(messages)
        messages.clear()
        messages.putAll(map)
        refresh(isReset = false)

    }
    loadingPrevious = false
}
