package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * PaidWaitingTimer's timer: emits the elapsed paid waiting once a second until the timer job is
 * cancelled (stopTimer/clear).
 */
class WaitingTimerLambda(
    private val host: PaidWaitingTimer,
    completion: kotlin.coroutines.Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            host.emitElapsed()
            delay(1000L)
        }
    }
}
