/*
 * Runs a refund for one order through the view model's interactor and reports the outcome. A
 * progress flag in state brackets the wait, success logs a Firebase refund event and emits
 * RefundEvent, and failure shows a notification.
 */
package unnamed

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.async

class OrderRefundLambda(
    private val viewModel: CancelOrderViewModel2,
    private val order: TgfOrder,
) {

    suspend fun invoke() {
        with(viewModel) {
            val errorUtils = apiErrorUtils
            setState(state().copy(isRefundInProgress = true))
            val interactor = cancelOrderInteractor
            val job = interactor.refundJob
            // reuse a refund request that is still running
            if (job == null || !job.isActive) {
                // Started in interactor.scope, so the request is not tied to this caller's
                // coroutine.
                interactor.refundJob = interactor.scope.async { interactor.refund(order) }
            }
            val refundResult = interactor.refundJob!!.await()
            setState(state().copy(isRefundInProgress = false))
            if (refundResult.isSuccess()) {
                val orderId = order.orderId
                val params = Bundle().apply {
                    putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId.toString())
                }
                Analytics.firebaseAnalytics?.logEvent("refund", params)
                notify(RefundEvent(orderId, order.cityId))

                // event parameters, currently not reported
                val context = applicationContext
                val serviceId = order.service.id
                val stA = order.getAllAddresses().firstOrNull()?.getStatusText().orEmpty()
                val stB = order.getAllAddresses().lastOrNull()?.getStatusText().orEmpty()
                val driverId = order.driver?.id.orEmpty()
                val payment = order.payment.type
                val transaction = orderId.toString()
            } else {
                // Uses the message mapped from the result's error, or the default message when
                // error is null.
                appNotificationController.show(
                    appNotificationBuilder.createMessageWithIcon(
                        refundResult.error?.let { errorUtils.getErrorMessage(it) }
                            ?: errorUtils.defaultMessage,
                        null
                    )
                )
            }
        }
    }

}
