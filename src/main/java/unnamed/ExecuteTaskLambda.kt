/*
 * When invoked, submits the task and shared result reference to the executor, wrapped in a
 * DispatchRunnable5 of kind 27.
 */
package unnamed

import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

class ExecuteTaskLambda(
    private val executor: Executor,
    private val task: ResultCallback6,
    private val resultRef: Ref.ObjectRef<*>
) : () -> Unit {

    override fun invoke() {
        executor.execute(DispatchRunnable5(27, task, resultRef))
    }
}
