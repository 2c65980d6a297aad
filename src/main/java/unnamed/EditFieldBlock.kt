package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

/**
 * Opens the editor of one editable field of the order. The payment fields go to the payment
 * screen with the current choice: index 0 the first payment, 1 the additional one.
 */
class EditFieldBlock(private val presenter: OrderDetailsPresenter, private val field: EditableOrderField) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val order = presenter.order ?: return
        val payment = when (field) {
            EditableOrderField.PAYMENT -> 0 to order.payment
            EditableOrderField.ADDITIONAL_PAYMENT, EditableOrderField.ADDITIONAL_PAYMENT_PRICE -> 1 to order.secondPayment
            else -> return
        }
        val current = payment.second
        presenter.viewState.showPaymentMethod(
            PaymentMethodSelection(payment.first, current?.type ?: order.payment.type, current?.uniquePaymentId)
        )
    }
}
