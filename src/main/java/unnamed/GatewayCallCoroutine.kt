package unnamed

import kotlinx.coroutines.CoroutineScope

class GatewayCallCoroutine(
	val owner: PaymentsInteractor,
	val id: Long
) : suspend (CoroutineScope) -> Any? {
	/**
	 * Suspends until paymentCdiClient returns for id; the result stays untyped.
	 */
	override suspend operator fun invoke(scope: CoroutineScope): Any? =
		owner.paymentsRepository.fetchPaymentCdi(id)
}
