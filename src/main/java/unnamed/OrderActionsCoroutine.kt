/*
 * Fetches the order code for the request's order and driver, then shows the returned details on
 * success or shows an error message through the presenter's notifier on failure.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

class OrderActionsCoroutine(
    private val presenter: OrderDetailsPresenter,
    private val request: TgfOrder,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With no driver, null is passed as the driver id.
        val result = presenter.orderActions.repository
            .getOrderCode(request.orderId, request.driver?.id)
        if (result.isSuccess()) {
            val details = result.details
            if (details != null) {
                presenter.viewState.showDetails(details)
            }
        } else {
            // A known error is mapped to its message; a null error falls back to the default
            // message.
            val message = result.error
                ?.let { error -> presenter.errorMessages().messageFor(error) }
                ?: presenter.errorMessages().defaultMessage()
            presenter.notifier().show(
                presenter.messageFactory().create(message, null),
            )
        }
    }
}
