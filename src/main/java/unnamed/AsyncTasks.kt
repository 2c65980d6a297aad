package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** Starts [block] in [scope] and gives its Deferred result (CoroutineLauncher.async). */
object AsyncTasks {
    fun <T> start(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<T> =
        CoroutineLauncher.async(scope, block)
}
