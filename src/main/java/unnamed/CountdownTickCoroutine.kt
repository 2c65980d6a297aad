/*
 * Runs one countdown tick: ends the presenter's timer once the city's current time passes
 * expiration, otherwise pushes whole seconds left to the view when they change.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

fun tickCountdown(orderDetailsPresenter: OrderDetailsPresenter) {
    val order = orderDetailsPresenter.order
    val citySettingsInteractor = orderDetailsPresenter.citySettingsInteractor
    // The active service id is used only when there is no order.
    var cityId = ActiveServiceTracker.currentServiceId
    if (order != null) {
        cityId = order.cityId
    }
    val now = citySettingsInteractor.currentTimeForRegion(cityId)
    val expirationTime = orderDetailsPresenter.expirationTime
    if (now > expirationTime) {
        orderDetailsPresenter.onTimerExpired()
        return
    }
    // Integer division truncates: 2,500 ms left gives 2.
    var secondsLeft = (expirationTime - now) / 1000
    if (orderDetailsPresenter.secondsLeft != secondsLeft) {
        orderDetailsPresenter.secondsLeft = secondsLeft
        orderDetailsPresenter.getViewState().showSecondsLeft(secondsLeft)
    }
}
