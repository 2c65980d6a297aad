/*
 * Forwards each app lifecycle change to every listener the ForegroundTracker holds, launching each
 * callback in that listener's own scope without waiting.
 */
package unnamed

import kotlinx.coroutines.launch

class OrderEventDispatcher(private val owner: ForegroundTracker) {
    fun dispatch(value: AppLifecycleState) {
        owner.listeners.forEach { listener ->
            when (value) {
                AppLifecycleState.FOREGROUND -> listener.scope.launch { listener.onAppInForeground() }
                AppLifecycleState.BACKGROUND -> listener.scope.launch { listener.onAppInBackground() }
            }
        }
    }

}
