package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Runs after a successful payment of the refill dialog (request 1001): the balances load again. */
class RouteCheckoutBalanceTask(
    private val presenter: RouteCheckoutPresenter,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = PersonalAccountLoader(presenter).load()
}
