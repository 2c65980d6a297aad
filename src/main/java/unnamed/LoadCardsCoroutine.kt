/*
 * Calls refillByCard with the shared rowEventHelpText. On success it replaces that value with a
 * new id and emits BankCardsState.
 */
package unnamed

suspend fun loadCards(
	paymentsRepository: PaymentsRepository,
	requestType: Int,
	query: String,
	requestFlags: Int
): OperationResult {
	val result = paymentsRepository.repository.refillByCard(requestType, requestFlags, query, PaymentsRepository.rowEventHelpText)
	if (result.isOk()) {
		PaymentsRepository.rowEventHelpText = PaymentsRepository.fetchResultMapper.newId()
		paymentsRepository.internalPaymentsEvents.flow.emit(BankCardsState())
	}
	return result
}
