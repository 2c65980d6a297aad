package unnamed

private fun RouteCheckoutPresenter.checkPayment() {
    var isReadyToPay = false
    if (paymentsUtils.getGatewayConfig(context) != null) {
        // the readiness check resolves to false
        isReadyToPay = false
    }
    if (isReadyToPay) {
        loadCards()
    }
}
