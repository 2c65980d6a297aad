/*
 * Runs paymentsInteractor.loadPaymentsList with 0, null and four false flags and returns its
 * result.
 */
package unnamed

class RawConnectionContinuation(
    private val paymentsInteractor: PaymentsInteractor,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? = paymentsInteractor.loadPaymentsList(
        0,
        null,
        false,
        false,
        false,
        false
    )
}
