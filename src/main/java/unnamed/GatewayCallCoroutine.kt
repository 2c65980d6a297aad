package unnamed

class GatewayCallCoroutine(
	val owner: PaymentsInteractor,
	val id: Long
) {
	/**
	 * Suspends until paymentCdiClient returns for id; the result stays untyped.
	 */
	suspend operator fun invoke(): Any? =
		owner.paymentCdiClient.fetchPaymentCdi(id)
}
