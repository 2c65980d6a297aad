package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Waits one second, then publishes a new action to [state].
 */
internal class DelayedNotifyLambda(
    private val owner: DelayedNotifier,
    private val state: MutableStateFlow<Any>,
) {
    suspend fun invoke() {
        delay(1000L)
        AppLogger.getInstance()
        // If the new action equals the current state value, StateFlow emits nothing.
        state.value = NotifyAction(7)
    }
}
