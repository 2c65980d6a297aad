/*
 * Cancellation handler that disposes the handle of every entry when cancelled. disposeAll can also
 * be called directly to release them.
 */
package unnamed

class DisposeHandlersOnCancel(val handles: Array<HandleEntry>) : CancelHandler {

    override fun onCancel(cause: Throwable?) {
        disposeAll()
    }

    fun disposeAll() {
        for (entry in handles) {
            entry.handle.dispose()
        }
    }

    override fun toString(): String {
        return "DisposeHandlersOnCancel[" + handles + "]"
    }
}
