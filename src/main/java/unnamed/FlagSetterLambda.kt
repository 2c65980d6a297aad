/*
 * Sets the chat state controller's okkChatState flag to true when it runs as a coroutine body.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class FlagSetterLambda(private val owner: ChatSession) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.chatStateController.okkChatState.value = true
    }
}
