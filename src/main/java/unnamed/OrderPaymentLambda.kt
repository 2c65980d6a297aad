/*
 * Coroutine body that pays with the business card when the order draft's payment is one, and then
 * always reloads the presenter's data.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.main.order.mvp.BaseOrderPresenter

class OrderPaymentLambda(
    val presenter: BaseOrderPresenter<*>,
    val comment: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Throws ClassCastException unless the calculator is a PreparingOrderInteractorImpl.
        val payment = (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.payment
        if (payment is BusinessCardItem) {
            // A null comment is sent as an empty string.
            presenter.paymentsInteractor.payWithCard(payment.card.id, comment ?: "")
        }
        // While refreshing, it reloads with the first flag set and the second cleared; otherwise
        // it passes the presenter's updateFlag.
        if (presenter.isRefreshing) {
            presenter.loadData(true, false)
        } else {
            presenter.loadData(false, presenter.updateFlag)
        }
    }
}
