package unnamed

import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Hands queued tasks to executor in FIFO order, starting a new one only while active is null. mode
 * selects the wrapper type.
 */
class SerialExecutor2(private val executor: Executor, private val mode: Int) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private val lock = Any()
    private var active: Runnable? = null

    override fun execute(runnable: Runnable) {
        when (mode) {
            0 -> enqueue(runnable)
            else -> {
                synchronized(lock) {
                    // Queuing and the active check share one lock, so two concurrent calls cannot
                    // both start a task.
                    tasks.offer(TaskRunnable(10, runnable, this))
                    if (active == null) {
                        runNext()
                    }
                }
            }
        }
    }

    private fun enqueue(runnable: Runnable) {
        synchronized(lock) {
            val composite = TaskRunnable(10, runnable, this)
            tasks.add(composite)
            if (active == null) {
                runNext()
            }
        }
    }

    fun hasPendingTasks(): Boolean {
        synchronized(lock) {
            return !tasks.isEmpty()
        }
    }

    /**
     * With mode == 0 this branch takes no lock, so it must be called with lock already held, as
     * enqueue does.
     */
    fun runNext() {
        when (mode) {
            0 -> {
                val value = tasks.poll()
                // An empty queue leaves active null, so the next execute starts its task
                // immediately.
                active = value
                if (value != null) {
                    executor.execute(value)
                }
            }
            else -> {
                synchronized(lock) {
                    val next = tasks.poll()
                    active = next
                    if (next != null) {
                        executor.execute(next)
                    }
                }
            }
        }
    }
}
