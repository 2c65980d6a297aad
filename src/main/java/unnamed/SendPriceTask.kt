package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

/**
 * The radar auction sheet's price offer (ClickListener2 kind 27): change_price_auction_order for
 * [offer] at [price], on the auction interactor's IO dispatcher, as AuctionOrdersLoader runs it for
 * the auction list. A failed request shows its error, an answer other than OK the auction status's
 * message; on OK the interactor's list already carries the new price.
 */
class SendPriceTask(
    private val presenter: RadarPresenter,
    private val offer: AuctionOrderEntity,
    private val price: Int,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val interactor = presenter.auctionOrdersRepository as SignalSessionManager
        val result = CoroutineLauncher.withContext(
            interactor.dispatchers.io,
            UpdateItemLambda(interactor, offer.auctionId, price)
        )
        if (!result.isOk()) {
            presenter.viewState.showErrorDialog(result.error?.let { presenter.apiErrorUtils.messageFor(it) })
        } else if (result.status != AuctionStatus.OK) {
            presenter.viewState.showError(presenter.apiErrorUtils.getResultMessage(result.status))
        }
    }
}
