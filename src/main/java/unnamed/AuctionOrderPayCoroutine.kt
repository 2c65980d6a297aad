/*
 * Pays for a finished auction order from the orders presenter. It resolves the stored payment
 * method, checks payment options for the post-auction scenario, and on success caches the check
 * result under the auction id before starting card payment. Progress is shown first and hidden on
 * every exit path. AuctionOrderPayCoroutine wraps that call as a suspend lambda over a scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter

suspend fun AuctionOrdersPresenter.payAuctionOrder(orderItem: AuctionOrderEntity) {
        // Set before any work, so it stays set even when a later step fails.
        pendingToken = orderItem.auctionId
        viewState.showProgress()
        val paymentInfo =
            paymentsInteractor.resolvePayment(
                orderItem.cityId,
                orderItem.payment.type,
                orderItem.payment.uniquePaymentId
            ) ?: run {
                // The early return skips the hideProgress call at the end, so progress is hidden
                // here as well.
                viewState.hideProgress()
                viewState.showActionErrorToast()
                return
            }
        val checkResult = paymentProcessor.checkPaymentOptions(
            scenario = PaymentScenario.PostAuctionPay,
            nm = orderItem.cityId,
            paymentItem = paymentInfo,
            topUpPaymentItem = null,
            amount = orderItem.finalPrice,
            topUpAmount = 0,
            selectedType = orderItem.tariffId,
            order = null,
            provider = null,
            count = 0,
        )
        if (checkResult.isSuccess()) {
            // Writes to payResults are made under its own lock, and the result is stored before
            // processCardPayment runs.
            synchronized(payResults) {
                payResults.put(orderItem.auctionId, checkResult)
            }
            processCardPayment(orderItem, checkResult)
        } else {
            // The message is null when the result carries no error or the error utility finds no
            // message.
            viewState.showMessageDialog(
                checkResult.error?.let { apiErrorUtils.getErrorMessage(it) }
            )
        }
        viewState.hideProgress()
    }

class AuctionOrderPayCoroutine(private val presenter: AuctionOrdersPresenter, private val orderItem: AuctionOrderEntity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = presenter.payAuctionOrder(orderItem)
}
