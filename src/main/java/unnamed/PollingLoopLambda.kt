/*
 * Polls host reachability while the scope is active and the manager's flag stays set. It rechecks
 * after 5 s when connected and after 2 s when not.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class PollingLoopLambda(
    private val manager: NetworkStateManager,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.isActive && manager.volatileFlag) {
            if (manager.checkHost(0)) {
                manager.setConnected(true)
                delay(5000L)
            } else {
                manager.setConnected(false)
                delay(2000L)
            }
        }
        // This is reached when the loop condition fails between polls, and it resets the manager's
        // checking state.
        manager.callback?.cancel(null)
        manager.callback = null
        manager.checking = false
    }
}
