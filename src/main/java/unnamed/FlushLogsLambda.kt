/*
 * One-step coroutine body that calls ActionRunner.flushLogs for actionRunner and returns Unit. A
 * failed start result is rethrown before the flush. It keeps no label because it has only one
 * step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class FlushLogsLambda(
    val actionRunner: ActionRunner,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        ActionRunner.flushLogs(actionRunner)
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return FlushLogsLambda(actionRunner, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // invoke builds a fresh instance and runs it immediately.
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as FlushLogsLambda).invokeSuspend(Result.success(Unit))
    }
}
