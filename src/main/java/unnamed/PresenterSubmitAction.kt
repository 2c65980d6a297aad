package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.mvp.presenter.OrderRatingPresenter

/**
 * Sends the rating chosen on OrderRatingActivity for orderId, with the comment typed beside it; the
 * view shows progress meanwhile and then the result.
 */
class PresenterSubmitAction(
    private val presenter: OrderRatingPresenter,
    private val orderId: Long,
    private val comment: String?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val view = presenter.viewState
        val rating = presenter.rating
        view.showSendingProgress()
        val sent = runCatching { presenter.ratingInteractor.publish(orderId, rating, comment) }.isSuccess
        view.hideSendingProgress()
        view.setRatingResult(sent, orderId, rating)
    }
}
