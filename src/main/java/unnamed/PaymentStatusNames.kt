package unnamed

import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

/*
 * The names paymentStatus (the radar's take of a driver's auction offer, which AuctionOrderLoader runs) reads, over
 * the live classes that hold the same thing.
 */

typealias AuctionOrderOfferEntity = AuctionOfferEntity

typealias AuctionOrderStatus = AuctionStatus

/** The radar the helper works for. */
val RadarOrderHelper.presenter: RadarPresenter get() = ui

/** try_get_auction_order: takes the offer [driverId] made for the auction order [auctionId] at [price]. */
suspend fun AuctionOrdersRepository.acceptOffer(auctionId: String, driverId: String, price: Int): AuctionOrdersResult =
    (this as SignalSessionManager).repository.tryGetAuctionOrder(price, auctionId, driverId)

val AuctionOrdersResult.isSuccess: Boolean get() = isOk()

fun AuctionStatus.isAny(vararg statuses: AuctionStatus): Boolean = this in statuses

fun RadarPresenter.errorFormatter(): ApiErrorMessageMapper = apiErrorUtils

fun RadarPresenter.hideLoading() = viewState.hideLoading()

fun ApiErrorMessageMapper.format(error: ApiError): String = messageFor(error)

fun ApiErrorMessageMapper.formatStatus(status: AuctionStatus): String = getResultMessage(status)

/** The radar's progress; it shows no text of its own, so [message] is not drawn. */
fun RadarScreenView.showLoading(message: Int) = showLoadingProgress()

fun RadarScreenView.showErrorResId(message: Int) = showToastRes(message)
