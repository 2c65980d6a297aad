package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.mvp.presenter.OrderRatingPresenter

/**
 * Sends the chosen rating of the order. Without a chosen star or an order the view shows the
 * choice error and nothing is sent; otherwise the rating is published and the result goes back to
 * the view.
 */
class SendRatingLambda(private val presenter: OrderRatingPresenter, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val view = presenter.viewState
        val orderId = presenter.orderId
        val rating = presenter.rating
        if (orderId == null || rating <= 0f) {
            view.showChoiceRatingError()
            return
        }
        view.showSendingProgress()
        val sent = runCatching { presenter.ratingInteractor.publish(orderId, rating) }.isSuccess
        view.hideSendingProgress()
        view.setRatingResult(sent, orderId, rating)
    }
}
