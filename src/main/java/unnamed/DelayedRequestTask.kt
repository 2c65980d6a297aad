/*
 * When invoked, passes 3 and orderId to markClientNotified on useCase's repository and returns
 * that OperationResult.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class DelayedRequestTask(
    val useCase: OrderCodeCache,
    val orderId: Long,
    continuation: Any? = null
) : suspend (CoroutineScope) -> OperationResult {
    override suspend operator fun invoke(scope: CoroutineScope): OperationResult = useCase.repository.markClientNotified(3, orderId)
}
