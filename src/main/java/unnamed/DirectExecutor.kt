/*
 * Runs each command at once on the calling thread, and its exceptions reach the caller of execute.
 */
package unnamed

import java.util.concurrent.Executor

enum class DirectExecutor : Executor {
    INSTANCE;

    override fun execute(command: Runnable) {
        command.run()
    }

    override fun toString(): String {
        return "DirectExecutor"
    }
}
