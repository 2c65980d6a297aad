/*
 * Suspend function object that loads one page of payment entries chosen by the payment type. Type
 * ordinal 5 fetches cards and 16 fetches promo cards from the repository's inner repository,
 * passing page size, page number, timeout and the shared default text. Any other type returns an
 * OK result with no error and no data.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class FetchRouteLambda(val paymentType: PaymentType, val paymentsRepository: PaymentsRepository, val timeoutMillis: Long, val pageSize: Int, val pageNumber: Int) :
    suspend (CoroutineScope) -> OperationResult {
    override suspend operator fun invoke(scope: CoroutineScope): OperationResult {
        return paymentsRepository.repository.run {
            // Branches on the enum's ordinal, so reordering the PaymentType constants changes
            // which call runs.
            when (paymentType.ordinal) {
                5 -> getCards(pageSize, pageNumber, timeoutMillis, PaymentsRepository.defaultText)
                16 -> getPromoCards(pageSize, pageNumber, timeoutMillis, PaymentsRepository.defaultText)
                else -> OperationResult(ResultStatus.OK, null)
            }
        }
    }
}
