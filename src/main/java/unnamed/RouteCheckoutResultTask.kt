package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Runs for every result of the refill dialog's payment (request 1001), whatever its outcome: the
 * dialog's card list is loaded again, as a card may have been bound meanwhile.
 */
class RouteCheckoutResultTask(
    private val presenter: RouteCheckoutPresenter,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = PaymentCardsLoader(presenter).invoke(scope)
}
