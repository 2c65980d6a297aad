/*
 * A call made on the main thread runs the task before execute returns; a call from any other
 * thread posts it to the main looper.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** Runs tasks on the main thread, at once when already there. */
object MainExecutor : Executor {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun execute(command: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) command.run() else handler.post(command)
    }

    /**
     * Each of these fields, and get, return this same object.
     */
    @JvmField val instance: Executor = this
    @JvmField val INSTANCE: Executor = this
    @JvmField val MAIN_THREAD: Executor = this
    @JvmField val executor: Executor = this

    @JvmStatic fun get(): Executor = this
}
