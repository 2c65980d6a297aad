package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Ties a card transaction to its order once the order exists (set_order, or its Google Pay and
 * SberPay forms, chosen by the payment type).
 */
class CardPaymentRefresh(
    private val repository: PaymentsRepository,
    private val cityId: Int,
    private val orderId: Long,
    private val transId: String,
    private val paymentType: PaymentType,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.repository.setOrder(cityId, orderId, transId, paymentType, 1)
    }
}
