package unnamed

import android.app.Application
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CancelOrderViewModel2(
    private val context: Application,
    internal val cancelOrderInteractor: OrdersPresenter,
    internal val appNotificationController: NotificationController,
    internal val appNotificationBuilder: ToastMessageFactory,
    internal val apiErrorUtils: ApiErrorMessageMapper,
) : BaseStateViewModel<CancelOrderState, UiEvent>() {

    var order: TgfOrder? = null
    var launched: Boolean = false

    private var pollJob: Job? = null
    private var cancelJob: Job? = null
    private var timerJob: Job? = null
    private var isCancelling: Boolean = false

    override fun createState(): CancelOrderState = CancelOrderState(false, null)

    /**
     * Without an order the screen is dismissed. While a request is still running, further calls are
     * ignored. Asks the server what cancelling costs (pre_order_cancel): the cost picks the screen's
     * title, and the offered reasons are kept by order id for the reason screen.
     */
    fun startCancelOrder() {
        val order = order ?: run {
            sendEvent(DismissEvent)
            return
        }

        if (cancelJob?.isActive == true) return

        cancelJob = launch {
            setState(state().copy(isProgressVisible = true))
            val result = cancelOrderInteractor.repository.preCancelOrder(order.orderId)
            val reasonsMap = cancelOrderInteractor.cancelOrderReasons
            synchronized(reasonsMap) {
                reasonsMap[order.orderId] = result.cancellationReasons.filterIsInstance<CancelReason>()
            }
            val type = when (val cancellation = result.cancellation) {
                is CancelFee -> CancelApplicable(order.status, cancellation.fee, order.cityId)
                FreeCancellation -> CancelNotApplicable.INSTANCE
                null -> null
            }
            setState(state().copy(isProgressVisible = false, cancellationType = type))
            if (!result.isSuccess()) {
                appNotificationController.show(
                    appNotificationBuilder.createMessageWithIcon(
                        result.error?.let { apiErrorUtils.getErrorMessage(it) } ?: apiErrorUtils.getDefaultMessage(),
                        null
                    )
                )
            }
        }
    }

    /**
     * The confirm button: cancels the order with progress shown, then opens the reason screen; a
     * failure shows the error and keeps the screen.
     */
    fun confirmCancel() {
        val order = order ?: return
        if (cancelJob?.isActive == true) return
        cancelJob = launch {
            setState(state().copy(isProgressVisible = true))
            val result = cancelOrderInteractor.cancel(order)
            setState(state().copy(isProgressVisible = false))
            if (result.isSuccess()) {
                sendEvent(OpenCancelReasonEvent(order.orderId, order.service))
            } else {
                appNotificationController.show(
                    appNotificationBuilder.createMessageWithIcon(
                        result.error?.let { apiErrorUtils.getErrorMessage(it) } ?: apiErrorUtils.getDefaultMessage(),
                        null
                    )
                )
            }
        }
    }
}
