/*
 * When invoked, posts a DispatchRunnable built with owner and the shared resultRef to the owner's
 * executor.
 */
package unnamed

import kotlin.jvm.internal.Ref

class ExecutorTaskLambda(
    private val owner: Presenter,
    private val resultRef: Ref.ObjectRef<Any?>,
) : Function0<Unit> {

    override fun invoke() {
        owner.executor().execute(DispatchRunnable(22, owner, resultRef))
    }
}
