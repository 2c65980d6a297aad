package unnamed

suspend fun loadCards(
	paymentsRepository: PaymentsRepository,
	requestType: Int,
	query: String,
	requestFlags: Int
): OperationResult {
	val result = paymentsRepository.repository.fetchPayments(requestType, requestFlags, query, PaymentsRepository.defaultText)
	// Only a successful fetch refreshes the shared default text and emits a new cards state.
	if (result.isOk()) {
		PaymentsRepository.defaultText = FetchResultMapper.map(PaymentsRepository.defaultsHolder)
		paymentsRepository.internalEvents.flow.emit(BankCardsState())
	}
	return result
}
