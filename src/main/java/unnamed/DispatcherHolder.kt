/*
 * Gives callers, Java ones included through the static accessors, one place to reach the coroutine
 * dispatchers and new parent jobs; nothing is stored, as each getter reads Dispatchers afresh.
 */
package unnamed

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob

/** The standard dispatchers: dispatcher and its aliases are Dispatchers.Default. */
object DispatcherHolder {
    /**
     * This getter and the next return the object itself.
     */
    @JvmStatic val instance: DispatcherHolder get() = this
    @JvmStatic val dispatchers: DispatcherHolder get() = this
    @JvmStatic val dispatcher: CoroutineDispatcher get() = Dispatchers.Default
    @JvmStatic val defaultDispatcher: CoroutineDispatcher get() = Dispatchers.Default
    @JvmStatic val DEFAULT: CoroutineDispatcher get() = Dispatchers.Default
    @JvmStatic val background: CoroutineDispatcher get() = Dispatchers.Default
    @JvmStatic val io: CoroutineDispatcher get() = Dispatchers.IO
    @JvmStatic val Main: MainCoroutineDispatcher get() = Dispatchers.Main
    /**
     * Each call builds a new supervisor job, so no job is shared between callers and a failed
     * child does not cancel its siblings.
     */
    @JvmStatic fun newJob(): CompletableJob = SupervisorJob()
}
