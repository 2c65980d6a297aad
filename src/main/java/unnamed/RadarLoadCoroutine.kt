/*
 * Shows the radar as loading, then loads the auction's orders within the radius on the
 * interactor's dispatcher. It shows an error when the load fails or the status is not OK.
 */
package unnamed

import ru.seltetia.cydera.R

class RadarLoadCoroutine(
    private val helper: RadarOrderHelper,
    private val order: AuctionOrderEntity,
    private val radius: Int
) {
    suspend fun run() {
        helper.presenter.viewState.setState(0)
        // This cast throws if the helper holds a different OrderAuctionInteractor implementation.
        val interactor = helper.orderAuctionInteractor as OrderAuctionInteractorImpl
        val auctionOrders = CoroutineLauncher.runIn(
            interactor.dispatchers.context,
            LoadAuctionOrdersTask(interactor, order.auctionId, radius, null)
        )
        // This runs before the result is checked, so loading ends on failure too.
        helper.presenter.onLoadFinished()
        if (!auctionOrders.isSuccess() || auctionOrders.status != AuctionStatus.OK) {
            helper.presenter.viewState.showError(R.string.radar_has_problem)
        }
    }
}
