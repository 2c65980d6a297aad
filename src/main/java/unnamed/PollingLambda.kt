package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Polls until the scope is no longer active. Every second it checks whether more than 15000 ms
 * have passed since owner.lastTimestamp, and if so it has the owner load its session again.
 */
class PollingLambda(val owner: SignalSessionManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A first call enters the loop at once, with no initial delay.
        while (scope.isActive) {
            val now: Long = System.currentTimeMillis()
            // For example, a timestamp 20000 ms old loads the session, while one 10000 ms old only
            // waits.
            if (now - owner.lastTimestamp > 15000L) {
                owner.awaitSession()
            }
            // After a load returns, one second passes before the next check.
            delay(1000L)
        }
    }
}
