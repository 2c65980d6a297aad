/*
 * Every 10 seconds while the scope stays active, launches a log-write task in the owner's write
 * scope without awaiting it.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PeriodicRefreshLoop(val owner: LogHandler) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(value: CoroutineScope) {
        while (value.isActive) {
            delay(10000)
            owner.writeScope.launch(block = LogWriteTask(owner))
        }
    }
}
