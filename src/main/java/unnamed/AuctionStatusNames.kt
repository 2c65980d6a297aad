package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.R

/*
 * The names LoadAuctionStatusCoroutine (the auction screen's pick of a driver's offer) reads, over
 * the live classes that hold the same thing.
 */

/** The reply of try_get_auction_order. */
typealias AuctionResult = AuctionOrdersResult

/**
 * try_get_auction_order: takes the offer [driverId] made for the auction order [orderId] at [price]; a taken offer
 * moves the listed auction order to ordering or payment (OrderStatusUpdate).
 */
class LoadAuctionStatusRequest(
    private val interactor: SignalSessionManager,
    private val orderId: String,
    private val driverId: String,
    private val price: Int,
    completion: Any?,
) : suspend (CoroutineScope) -> AuctionResult {
    override suspend fun invoke(scope: CoroutineScope): AuctionResult =
        OrderStatusUpdate(interactor, orderId, driverId, price).update()
}

/** The screen's progress; it shows no text of its own, so [message] is not drawn. */
fun AuctionOrdersView.showProgress(message: Int) = showProgress()

/** The request failed: the screen's action error. */
fun AuctionOrdersView.showRequestError() = showActionErrorToast()

/** The driver already took another order. */
fun AuctionOrdersView.showDriverBusy() =
    showMessageDialog(AppContextProvider.get().getString(R.string.api_error_auction_driver_busy))

/** Any other status, as the error mapper words it. */
fun AuctionOrdersView.showError(message: String) = showMessageDialog(message)
