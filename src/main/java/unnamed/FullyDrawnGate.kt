/*
 * Keeps a lock-guarded fully-drawn flag and a list of waiting callbacks that are drained each time
 * the flag is set.
 */
package unnamed

import java.util.ArrayList
import java.util.concurrent.Executor

class FullyDrawnGate(
    executor: ExecutorSource,
    reportFullyDrawn: ActivityFactoryLambda
) {
    @JvmField
    val executor: Executor = executor
    @JvmField
    val lock = Any()
    @JvmField
    val callbacks = ArrayList<() -> Unit>()
    @JvmField
    var fullyDrawn = false

    fun markFullyDrawn() {
        synchronized(lock) {
            fullyDrawn = true
            for (cb in callbacks) {
                // Callbacks run while the lock is held.
                cb.invoke()
            }
            callbacks.clear()
        }
    }
}
