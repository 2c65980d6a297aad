/*
 * Fetches user questions from the owner's repository for index, with 1 as the second argument.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class RetryCollector(val owner: PriceEventPublisher, val index: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return owner.repository.getUserQuestions(index, 1)
    }
}
