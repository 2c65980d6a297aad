package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Pays the order from the card (pay_one, or sberbank_pay_one for SberPay), under the rand_id that
 * PaymentsRepository keeps until a payment gets an answer.
 */
class ProcessPaymentLambda(
    private val paymentType: PaymentType?,
    private val repository: PaymentsRepository,
    private val orderId: Long,
    private val orderPrice: Int,
    private val cityId: Int,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> OperationResult {
    override suspend fun invoke(scope: CoroutineScope): OperationResult {
        val randId = PaymentsRepository.rowEventHelpText
        return if (paymentType == PaymentType.SBER_PAY) {
            repository.repository.sberbankPayOne(cityId, orderPrice, orderId, randId) as OperationResult
        } else {
            repository.repository.payOne(cityId, orderPrice, orderId, randId) as OperationResult
        }
    }
}
