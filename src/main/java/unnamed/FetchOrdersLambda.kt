/*
 * Coroutine body that passes the order id, status and user id to the chat repository's
 * requestPasswordRecovery and returns its result.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class FetchOrdersLambda(
    private val userId: Long,
    private val repository: ChatDataSources,
    private val orderId: String?,
    private val status: String,
    private val pages: List<Any>
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Only File elements of pages are sent; any other elements are dropped.
        return repository.okkChatRepository.requestPasswordRecovery(orderId, status, userId, pages.filterIsInstance<java.io.File>())
    }
}
