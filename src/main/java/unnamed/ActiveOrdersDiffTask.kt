package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Runs on the diff watcher's scope when the active-orders popup opens (ClickListener2 kind 0): the
 * popup now shows every order, so the status changes noted so far count as seen. The changed ids
 * are cleared and the empty diff is announced, so the shortcut recounts.
 */
class ActiveOrdersDiffTask(
    private val watcher: ActiveOrdersDiffWatcher,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        watcher.changedOrderIds.clear()
        watcher.flow.emit(ActiveOrdersDiff(emptySet()))
    }
}
