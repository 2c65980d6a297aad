/*
 * Loads an auction's orders on the interactor's io dispatcher and then updates the view. Progress
 * is hidden first, whatever the outcome. Only a successful result whose status is OK shows the
 * notice toast and calls onOrderLoaded.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.R

private suspend fun RadarOrderHelper.loadAuctionOrders(
    auctionOrderEntity: AuctionOrderEntity
) {
    val interactor = orderAuctionInteractor as SignalSessionManager
    val result = withContext(
        interactor.dispatchers.io,
        LoadAuctionOrdersBlock(interactor, auctionOrderEntity.auctionId)
    ) as AuctionOrdersResult
    ui.viewState.hideProgress()
    // A result that is ok but has any other status still shows the service error toast.
    if (result.isOk() && result.status == AuctionStatus.OK) {
        ui.viewState.showNoticeToast()
        onOrderLoaded()
    } else {
        ui.viewState.showToastRes(R.string.service_error)
    }
}

class RadarLoadLambda(private val helper: RadarOrderHelper, private val entity: AuctionOrderEntity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * Ignores the scope and runs the load for the stored helper and entity.
     */
    override suspend fun invoke(scope: CoroutineScope) = helper.loadAuctionOrders(entity)
}
