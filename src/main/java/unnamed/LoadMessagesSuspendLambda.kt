package unnamed

suspend fun ChatSession.loadMessages(orderId: String, page: Int) {
    val ln = repository.loadMessages(page, orderId)
    if (ln.isSuccessful() && (ln.data as Collection<*>).isNotEmpty()) {
        val map = LinkedHashMap<Long, ChatMessage>()
        for (message in ln.data as List<ChatMessage>) {
            map[message.id] = message
        }
        // Older page goes first; on a repeated id the already loaded message wins.
        map.putAll(messages)
        messages.clear()
        messages.putAll(map)
        refresh(3)

    }
    // Reset on every outcome, including failure or an empty page.
    loadingPrevious = false
}
