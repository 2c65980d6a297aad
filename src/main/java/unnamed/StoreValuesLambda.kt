/*
 * Coroutine block that shows the session's stored messages, in map iteration order, on its view,
 * passing force through.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class StoreValuesLambda(
    private val store: ChatSession,
    private val force: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val ordered = store.messages.values.toList()
        store.view.showMessages(ordered, force)
    }
}
