package unnamed

import kotlin.coroutines.CoroutineContext

class MainDispatcherWrapper : CoroutineDispatcher2() {
    /**
     * Always returns true, so every block is posted to the main dispatcher, even from the main
     * thread.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        return true
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        mainDispatcher.dispatch(context, block)
    }

    companion object {
        val instance = MainDispatcherWrapper()
        val mainDispatcher: Dispatcher = DispatcherHolder.instance
    }
}
