/*
 * refreshRoute passes null and EmptyParcelable.EMPTY to updateState on the host's eventFlow;
 * RouteRefreshLambda runs it as a scope-taking suspend function, ignoring scope and completion.
 */
package unnamed

internal suspend fun refreshRoute(host: PaidWaitingTimer) {
    host.eventFlow.updateState(null, EmptyParcelable.EMPTY)
}

/** refreshRoute as the block PaidWaitingTimer launches. */
class RouteRefreshLambda(
    private val host: PaidWaitingTimer,
    completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = refreshRoute(host)
}
