/*
 * Caches one value under `lock`. When `updateValue` gets a different value, it posts a runnable
 * carrying a snapshot of `listeners` and this holder to the main-thread executor. Subclasses
 * supply `computeValue`, `startTracking` and `stopTracking`.
 */
package unnamed

import android.content.Context
import androidx.work.impl.utils.taskexecutor.TaskExecutor

abstract class CachedValueHolder(context: Context, taskExecutor: TaskExecutor) {

    val appContext: Context = context.applicationContext
    val lock: Any = Any()
    val listeners: LinkedHashSet<Any> = LinkedHashSet()

    var cachedValue: Any? = null

    val taskExecutor: TaskExecutor = taskExecutor

    fun updateValue(value: Any?) {
        synchronized(lock) {
            // While the cache is null, every update dispatches, even a null one.
            if (cachedValue == null || cachedValue != value) {
                cachedValue = value
                val listenersCopy: List<Any> = listeners.toList()
                taskExecutor.mainThreadExecutor.execute(DispatchRunnable5(18, listenersCopy, this))
                return
            }
        }
    }

    abstract fun computeValue(): Any?

    abstract fun startTracking()

    abstract fun stopTracking()
}
