package unnamed

/** The Google Pay readiness check of the refill dialog; a ready Google Pay reloads the payment list. */
internal fun RouteCheckoutPresenter.checkPayment() {
    var isReadyToPay = false
    if (tariffRepository.getGatewayConfig(activity) != null) {
        // the readiness check resolves to false
        isReadyToPay = false
    }
    if (isReadyToPay) {
        loadCards()
    }
}
