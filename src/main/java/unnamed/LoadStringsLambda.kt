/*
 * A suspend function of a CoroutineScope it ignores, which passes the string array to the
 * repository's setAuctionOrdersViewed and returns that result.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class LoadStringsLambda(private val owner: SignalSessionManager, private val strings: Array<String>) : suspend (CoroutineScope) -> Any? {
    override suspend operator fun invoke(scope: CoroutineScope): Any? {
        return owner.repository.setAuctionOrdersViewed(strings)
    }

}
