package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Обработчик потери соединения.
 */
class ConnectionLostLambda(private val owner: DriverChatSession) : suspend (CoroutineScope) -> Unit {
    /**
     * Ignores scope and always shows the chat's NO_CONNECTION error state.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        owner.ui.renderState(ChatError(ConnectionErrorCode.NO_CONNECTION))
    }
}
