/*
 * Requests acceleration for an order using the full, not the short, request, with loading shown
 * only around the call, and then reports either success with the vehicle count or an error
 * message.
 */
package unnamed

import ru.seltetia.cydera.mvp.presenter.BoostOrderPresenter

suspend fun BoostOrderPresenter.loadBoostOrder(
    orderId: Int,
    cost: Long,
    paymentDetails: PaymentDetails,
    pageCount: Int,
    vehicleCount: Int,
) {
    viewState.showLoading()
    val response = orderAccelerationInteractor.requestAcceleration(
        orderId = orderId,
        cost = cost,
        paymentDetails = paymentDetails,
        pageCount = pageCount,
        vehicleCount = vehicleCount,
        useShortVersion = false,
    )
    viewState.hideLoading()
    if (response.isOk) {
        viewState.showAccelerationSuccess(vehicleCount)
    } else {
        val errorMessage = response.error?.let {
            // Falls back to the error's own message; if there is no error object at all, showError
            // gets null.
            apiErrorUtils.getErrorMessage(it) ?: it.message
        }
        viewState.showError(errorMessage)
    }
}
