/*
 * Emits false to the owner's okkChatState flow each time it runs in a coroutine scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class ClearFlagLambda(
    private val owner: ChatSession,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.chatStateController.okkChatState.emit(false)
    }
}
