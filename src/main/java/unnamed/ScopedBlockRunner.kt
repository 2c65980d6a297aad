/*
 * Wraps a suspending block so it can be invoked later against any given scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Simple scoped block helper
 */
class ScopedBlockRunner(
    private val block: suspend CoroutineScope.() -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        scope.block()
    }
}
