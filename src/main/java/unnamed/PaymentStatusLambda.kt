/*
 * Accepts the auction offer whose driver id equals orderId, at that offer's driver price. A
 * loading state is shown around the suspend call, and afterwards an error is shown if the call
 * failed or returned an unexpected status.
 */
package unnamed

import ru.seltetia.cydera.R

suspend fun paymentStatus(order: AuctionOrderEntity, helper: RadarOrderHelper, orderId: String) {
    val presenter = helper.presenter
    // If no offer matches, the function returns before any loading or error UI.
    val offerEntity: AuctionOrderOfferEntity = order.offers.firstOrNull { it.driver.id == orderId }
            ?: return
    val amountSalary: Int = offerEntity.driverPrice
    presenter.viewState.showLoading(R.string.pay_confirmation)
    val result = helper.orderAuctionInteractor
            .acceptOffer(order.auctionId, orderId, amountSalary)
    presenter.hideLoading()
    val isSuccess = result.isSuccess
    val status: AuctionOrderStatus = result.status
    if (!isSuccess) {
        val error = result.error
        // A failure with no error, or one that formats to an empty string, falls back to the
        // generic error string.
        val errorMessage: String? = if (error == null) null else presenter.errorFormatter()
                .format(error)
        if (errorMessage == null || errorMessage.isEmpty()) {
            presenter.viewState.showErrorResId(R.string.error)
        } else {
            presenter.viewState.showError(errorMessage)
        }
        return
    }
    // A successful call whose status is neither OK nor OK_AWAIT_PAYMENT still shows an error;
    // those two statuses show nothing here.
    if (!status.isAny(AuctionOrderStatus.OK, AuctionOrderStatus.OK_AWAIT_PAYMENT)) {
        presenter.viewState.showError(presenter.errorFormatter().formatStatus(status))
    }
}
