package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * A payment source changed before any city and service were loaded: the whole list loads, with
 * city 0, no service and every flag off, as RawConnectionContinuation does.
 */
class LoadPaymentsBlock(
    private val interactor: PaymentsInteractor,
    completion: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        interactor.loadPayments(0, null, false, false, false, false)
    }
}
