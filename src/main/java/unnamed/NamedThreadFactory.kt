/*
 * Creates threads whose names join a prefix chosen by daemon with a shared counter, so names run
 * -1, -2 in creation order.
 */
package unnamed

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(
    val daemon: Boolean
) : ThreadFactory {
    val threadCount = AtomicInteger(0)

    override fun newThread(runnable: Runnable): Thread {
        return Thread(
            runnable,
            (if (daemon) "WM.task-" else "androidx.work-") + threadCount.incrementAndGet()
        )
    }
}
