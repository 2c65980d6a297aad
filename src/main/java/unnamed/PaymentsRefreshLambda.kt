/*
 * Fetches payments on the background context and compares them with the cached list. It accepts a
 * changed list and keeps the selected payment valid. Only when the list changed does it publish to
 * both flows.
 */
package unnamed

suspend fun runPaymentsRefresh(
    interactor: PaymentsInteractor,
    cacheSource: Int,
    serviceType: ServiceType?,
    forceRefresh: Boolean,
    silent: Boolean,
    retryIfEmpty: Boolean,
    notifyObservers: Boolean
): PaymentsResult {
    val logger = interactor.logger
    val result: PaymentsResult = CoroutineLauncher.switchContext(
        interactor.contexts.background
    ) {
        interactor.repository.getPayments(cacheSource, serviceType, forceRefresh, silent, retryIfEmpty, notifyObservers)
    }

    // This uses equals; when the lists match, the selection is left alone and nothing is emitted.
    if (PaymentsInteractor.payments == result.payments) {
        logger.log("PaymentsInteractor", "no changes")
        return PaymentsResult(result.status, PaymentsInteractor.payments)
    }

    logger.log("PaymentsInteractor", "accept new payments")
    PaymentsInteractor.payments = result.payments
    val selected = PaymentsInteractor.selectedPayment
    // A match needs both the type id and the source id; the same type from another source counts
    // as not found.
    val found = PaymentsInteractor.payments.any { payment ->
        payment.typeId() == selected.typeId() &&
            OrderSourceNames.extractSourceId(payment) == OrderSourceNames.extractSourceId(selected)
    }
    if (!found) {
        logger.log("PaymentsInteractor", "default payment not found, reset")
        // The reset happens before the emits, so subscribers already see the corrected selection.
        interactor.selectPayment(PaymentsInteractor.defaultPayment)
    }
    interactor.paymentsFlow.emit(PaymentsInteractor.payments)
    interactor.updatesFlow.emit(Unit)
    return PaymentsResult(result.status, PaymentsInteractor.payments)
}
