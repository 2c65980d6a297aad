package unnamed

import android.app.Application

class CancelOrderViewModel(
    context: Application,
    val cancelOrderInteractor: OrdersPresenter,
    val appNotificationController: NotificationQueue,
    val appNotificationBuilder: ToastMessageFactory,
    val apiErrorUtils: ApiErrorMessageMapper
) : BaseViewModel2() {
    var cancelJob: CoroutineJob? = null
    var orderId: Long? = null
    var isCancelling: Boolean = false

    override fun initialState(): CancelOrderReasonState {
        return CancelOrderReasonState(false, emptyList())
    }

    fun launchCancel(reasonId: Int, currentPrice: String?) {
        val id = orderId
        // With no order id there is nothing to cancel, so the screen is just dismissed.
        if (id == null) {
            sendEvent(DismissEvent)
            return
        }

        // A new request starts only while the previous job is inactive, so repeated calls don't
        // send twice.
        if (cancelJob.isInactive()) {
            cancelJob = CoroutineLauncher.launch(this, null, null, SendRequestLambda(this, id, reasonId, currentPrice, null), 3)
        }
    }
}
