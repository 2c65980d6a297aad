/*
 * Cancels an order for CancelOrderViewModel, with the progress indicator shown while the request
 * runs. The request runs as a Deferred in the interactor's scope and is shared: a call made while
 * that job is still active awaits the same result. An ok result emits DismissEvent. Otherwise the
 * API error's message, or a default message, is shown as a notification.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CancelOrderViewModel.sendRequest(orderId: Long?, orderVersion: Int, comment: String): Unit {
    val result: OperationResult
    setState(getState().copy(isProgressVisible = true))
    val interactor = cancelOrderInteractor
    // orderId must be non-null here, or the call throws.
    val id: Long = orderId!!
    // Reuse a running cancel request instead of starting another one
    val running = interactor.cancelJob
    if (running == null || !running.isActive) {
        interactor.cancelJob = interactor.scope.async {
            interactor.setOrderCanceled(id, orderVersion, comment)
        }
    }
    result = interactor.cancelJob!!.await()
    setState(getState().copy(isProgressVisible = false))
    if (result.isOk()) {
        emitEvent(DismissEvent)
    } else {
        val message = result.error?.let { apiErrorUtils.getErrorMessage(it) } ?: apiErrorUtils.getDefaultMessage()
        appNotificationController.show(
            appNotificationBuilder.createMessageWithIcon(message, null)
        )
    }
}

/** The cancel request of CancelOrderViewModel.cancelOrder, run in the view model's scope. */
class SendRequestLambda(
    private val viewModel: CancelOrderViewModel,
    private val orderId: Long?,
    private val reasonId: Int,
    private val comment: String?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * A null comment is sent as an empty string.
     */
    override suspend fun invoke(scope: CoroutineScope) = viewModel.sendRequest(orderId, reasonId, comment.orEmpty())
}
