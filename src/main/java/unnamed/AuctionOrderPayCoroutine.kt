package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter

suspend fun AuctionOrdersPresenter.payAuctionOrder(orderItem: AuctionOrderEntity) {
        // Records which auction is being paid before any suspending call.
        pendingToken = orderItem.auctionId
        viewState.showProgress()
        val paymentInfo =
            paymentsInteractor.getPaymentInfo(
                orderItem.cityId,
                orderItem.payment.type,
                orderItem.payment.uniquePaymentId
            ) ?: run {
                // The final hideLoading below is skipped by this early return, so the loader is
                // hidden here.
                viewState.hideProgress()
                viewState.showActionErrorToast()
                return
            }
        val checkResult = paymentProcessor.checkPaymentOptions(
            orderAction = PaymentScenario.PostAuctionPay,
            cityId = orderItem.cityId,
            paymentInfo = paymentInfo,
            vehicles = null,
            order2Price = orderItem.finalPrice,
            loadPoints = 0,
            tariffId = orderItem.tariffId,
            orderDate = null,
            returnDate = null,
            stops = 0,
        )
        if (checkResult.isSuccess()) {
            // payResults is guarded by its own lock. The result is stored under auctionId before
            // the card payment starts.
            synchronized(payResults) {
                payResults.put(orderItem.auctionId, checkResult)
            }
            processCardPayment(orderItem, checkResult)
        } else {
            viewState.showMessageDialog(
                checkResult.error?.let { apiErrorUtils.getErrorMessage(it) }
            )
        }
        // Runs after both the success and the error branch.
        viewState.hideProgress()
    }

class AuctionOrderPayCoroutine(private val presenter: AuctionOrdersPresenter, private val orderItem: AuctionOrderEntity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = presenter.payAuctionOrder(orderItem)
}
