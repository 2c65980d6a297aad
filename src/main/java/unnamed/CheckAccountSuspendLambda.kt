/*
 * Loads the payments for a service and selects one of them. A match on organizationId is wrapped
 * as a card method, and a successful load without a match selects the interactor's default
 * payment.
 */
package unnamed

internal suspend fun PaymentsInteractor.checkAccount(
    serviceId: Int,
    organizationId: String?
) {
    val result: LoadResult = paymentsLoader.loadPayments(serviceId)

    if (result.isSuccess) {
        // A null organizationId matches only an item whose id is null.
        val existing = result.items.firstOrNull { it.id == organizationId }

        if (existing != null) {
            selectPayment((CardPaymentMethod(existing, true)))
        } else {
            val defaultBalance = PaymentsInteractor.defaultPayment
            selectPayment((defaultBalance))
        }
    } else if (!result.hasError) {
        val defaultBalance = PaymentsInteractor.defaultPayment
        selectPayment((defaultBalance))
    }
}
