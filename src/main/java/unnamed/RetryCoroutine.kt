package unnamed

/**
 * Reloads payments for the id and service type with all four flags false.
 */
suspend fun retryCoroutine(payment: PaymentsInteractor, id: Int, serviceType: ServiceType) {
    payment.loadPayments(id, serviceType, false, false, false, false)
}
