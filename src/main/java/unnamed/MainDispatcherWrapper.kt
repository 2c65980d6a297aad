/*
 * A coroutine dispatcher that forwards every block to DispatcherHolder.Main.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

class MainDispatcherWrapper : CoroutineDispatcher() {
    /**
     * Returning true means no block runs inline; each one goes through dispatch.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        return true
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        mainDispatcher.dispatch(context, block)
    }

    companion object {
        val instance = MainDispatcherWrapper()
        val mainDispatcher: CoroutineDispatcher = DispatcherHolder.Main
    }
}
