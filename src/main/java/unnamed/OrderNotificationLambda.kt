package unnamed

import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class OrderNotificationLambda(private val presenter: RadarPresenter, private val request: TgfOrder) : suspend (LaunchScope) -> Unit {
    override suspend fun invoke(scope: LaunchScope) {
        val orderActions = presenter.orderActions
        val orderId = request.orderId
        val driverId = request.driver?.id


        val result = orderActions.repository.loadOrder(orderId, driverId)

        if (result.isSuccess()) {
            // A success with null details shows nothing.
            result.details?.let { presenter.viewState.showOrderDetails(it) }
        } else {
            val error = result.error
            // The default text is used when there is no error or no specific text for it.
            val message = (if (error == null) null else presenter.errorTexts().messageFor(error)) ?: presenter.errorTexts().defaultMessage()

            val controller = presenter.appNotificationController
            val builder = presenter.appNotificationBuilder
            controller.show(builder.createMessageWithIcon(message,null ))

        }
    }


}
