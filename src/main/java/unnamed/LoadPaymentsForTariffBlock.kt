package unnamed

import kotlinx.coroutines.CoroutineScope

/** A payment source changed: the payments list of the last updated city and service loads again. */
class LoadPaymentsForTariffBlock(
    private val interactor: PaymentsInteractor,
    private val cityId: Int,
    private val serviceType: ServiceType,
    completion: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        interactor.updatePaymentsList(cityId, serviceType)
    }
}
