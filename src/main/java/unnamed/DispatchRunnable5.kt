package unnamed

import android.view.View

/**
 * Runs one of several small tasks, chosen by [taskId], with [target] and [argument]. The library
 * tasks R8 merged into this class (all but 3) are moved to DispatchRunnable5Internals, with task
 * 5, a chat message notification that nothing in the app builds.
 */
class DispatchRunnable5(
    @JvmField val taskId: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (taskId) {
            3 -> {
                (`target` as ContainerLayout).removeView(`argument` as View)
            }
        }
    }
}
