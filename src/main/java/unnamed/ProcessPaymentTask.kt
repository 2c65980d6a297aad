package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Pays the radar's won auction order, as AuctionOrdersPresenter.payAuctionOrder does for the
 * history: the order's payment is resolved and checked for the post-auction scenario. A passed
 * check is kept as the helper's pendingPayment and goes on to the card payment
 * (RadarOrderHelper.startCardPayment); a missing payment or a failed check shows the pay error.
 */
class ProcessPaymentTask(
    private val helper: RadarOrderHelper,
    private val order: AuctionOrderEntity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val view = helper.ui.viewState
        view.showLoadingProgress()
        val paymentInfo = helper.paymentsInteractor.resolvePayment(
            order.cityId,
            order.payment.type,
            order.payment.uniquePaymentId
        )
        if (paymentInfo == null) {
            view.showPayError()
            return
        }
        val checkResult = helper.paymentProcessor.checkPaymentOptions(
            scenario = PaymentScenario.PostAuctionPay,
            nm = order.cityId,
            paymentItem = paymentInfo,
            topUpPaymentItem = null,
            amount = order.finalPrice,
            topUpAmount = 0,
            selectedType = order.tariffId,
            order = null,
            provider = null,
            count = 0,
        )
        if (!checkResult.isSuccess()) {
            view.showPayError()
            return
        }
        view.hideProgress()
        helper.pendingPayment = checkResult
        helper.startCardPayment(checkResult)
    }
}
