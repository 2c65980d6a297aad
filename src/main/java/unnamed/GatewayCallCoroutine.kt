package unnamed

import kotlinx.coroutines.CoroutineScope

class GatewayCallCoroutine(
	val owner: PaymentsInteractor,
	val id: Long
) : suspend (CoroutineScope) -> OrderCardIdResponse {
	/**
	 * Suspends until paymentCdiClient returns for id; the mapper gives an OrderCardIdResponse.
	 */
	override suspend operator fun invoke(scope: CoroutineScope): OrderCardIdResponse =
		owner.paymentsRepository.fetchPaymentCdi(id) as OrderCardIdResponse
}
