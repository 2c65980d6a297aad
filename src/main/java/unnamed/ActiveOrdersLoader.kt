/*
 * A suspend lambda that, when invoked, publishes its stored order on the interactor's internal
 * order events.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ActiveOrdersLoader(val presenter: ActiveOrdersInteractor, val request: TgfOrder) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.internalOrdersEvents.publish(request, "ActiveOrdersInteractor")
    }
}
