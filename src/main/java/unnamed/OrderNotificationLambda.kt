/*
 * Looks up the driver's passport data for an order and shows it. On failure, a toast shows the API
 * error message, or the default message.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class OrderNotificationLambda(private val presenter: RadarPresenter, private val request: TgfOrder) : suspend (LaunchScope) -> Unit {
    /** The compiled form's trailing continuation: a fresh lambda takes none. */
    constructor(presenter: RadarPresenter, request: TgfOrder, completion: kotlin.coroutines.Continuation<*>?) : this(presenter, request)

    override suspend fun invoke(scope: LaunchScope) {
        val orderActions = presenter.orderCodeCache
        val orderId = request.orderId
        // A missing driver passes a null id to the query.
        val driverId = request.driver?.id


        val result = orderActions.repository.queryDriverPaspData(orderId, driverId)

        if (result.isSuccess()) {
            // A success with null details shows nothing.
            result.details?.let { presenter.viewState.showPassportData(it) }
        } else {
            val error = result.error
            // Falls back to the default message when there is no error or no message maps to it.
            val message = (if (error == null) null else presenter.apiErrorUtils.getErrorMessage(error)) ?: presenter.apiErrorUtils.getDefaultMessage()

            val controller = presenter.notificationQueue
            val builder = presenter.toastMessageFactory
            controller.show(builder.createMessageWithIcon(message,null ))

        }
    }


}
