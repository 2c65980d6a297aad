package unnamed

import kotlinx.coroutines.CoroutineScope

/** Runs the diff check of the published active orders in the watcher's scope. */
class CheckActiveOrdersLambda(
    private val orders: List<TgfOrder>,
    private val watcher: ActiveOrdersDiffWatcher,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        OrderDiffCheckContinuation(orders, watcher).run()
    }
}
