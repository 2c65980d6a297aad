package unnamed

/**
 * Shows the chat as unavailable: the presenter renders it as the chat's CHAT_UNAVAILABLE error state.
 */
suspend fun ChatSession.notifyChatUnavailable() {
	view.renderState(ChatError(ConnectionErrorCode.CHAT_UNAVAILABLE))
}
