/*
 * Runs CancelOrdersBlock for this order's auctionId on the auction interactor's IO dispatcher,
 * suspending until it completes.
 */
package unnamed

import kotlinx.coroutines.withContext

internal class KeyRefreshLambda(
    private val helper: RadarOrderHelper,
    private val order: AuctionOrderEntity
) {
    suspend operator fun invoke() {
        val interactor = helper.orderAuctionInteractor as OrderAuctionInteractorImpl
        withContext(interactor.dispatchers.io, CancelOrdersBlock(interactor, arrayOf(order.auctionId), null))
    }
}
