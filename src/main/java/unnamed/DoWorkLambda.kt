/*
 * Coroutine body that runs worker.doWork with itself as the continuation and returns doWork's
 * result. If doWork suspends, the suspension marker is passed up. The later resume enters state 1
 * and returns the resumed value, or rethrows its failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package unnamed

import androidx.work.CoroutineWorker
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class DoWorkLambda(val worker: CoroutineWorker, continuation: Continuation<Any?>?) :
    SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                // label moves to 1 before the call, so a resume after suspension takes the second
                // branch.
                label = 1
                val workResult = (worker::doWork as (Any?) -> Any?)(this)
                if (workResult === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return workResult
            }
            1 -> return result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return DoWorkLambda(worker, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // invoke makes a fresh instance and starts it in state 0.
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as DoWorkLambda).invokeSuspend(Result.success(Unit))
    }
}
