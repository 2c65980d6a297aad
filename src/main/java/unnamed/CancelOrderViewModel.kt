package unnamed

import android.app.Application

class CancelOrderViewModel(
    context: Application,
    val cancelOrderInteractor: OrdersPresenter,
    val appNotificationController: NotificationController,
    val appNotificationBuilder: ToastMessageFactory,
    val apiErrorUtils: ApiErrorMessageMapper
) : BaseStateViewModel<CancelOrderReasonState, UiEvent>() {
    var cancelJob: CoroutineJob? = null
    var orderId: Long? = null
    var isCancelling: Boolean = false
    // Set by the first onCreate of the reason screen, so a recreated activity doesn't load again.
    var started: Boolean = false

    override fun initialState(): CancelOrderReasonState {
        return CancelOrderReasonState(false, emptyList())
    }

    fun cancelOrder(reasonId: Int, currentPrice: String?) {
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

    /** A reason that asks for a comment opens the comment dialog; any other cancels at once. */
    fun onReasonSelected(reason: MenuItemModel) {
        if (reason.selected) {
            sendEvent(ShowReasonDialogEvent)
        } else {
            cancelOrder(reason.itemId, "")
        }
    }
}
