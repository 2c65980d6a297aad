package unnamed

/**
 * Shows the chat as unavailable through the view's error display.
 */
suspend fun ChatSession.notifyChatUnavailable() {
	view.showError(FailureResult(ConnectionErrorCode.CHAT_UNAVAILABLE))
}
