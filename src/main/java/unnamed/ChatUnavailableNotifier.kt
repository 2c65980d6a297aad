package unnamed

/**
 * Shows the chat as unavailable: the presenter renders it as the chat's CHAT_UNAVAILABLE error state.
 */
suspend fun ChatSession.notifyChatUnavailable() {
	view.renderState(ChatError(ConnectionErrorCode.CHAT_UNAVAILABLE))
}

/** [notifyChatUnavailable] as a launch block, as the chat's refresh starts it on a failed sign-in. */
class ChatUnavailableNotifier(
	private val session: ChatSession,
	completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
	override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
		session.notifyChatUnavailable()
	}
}
