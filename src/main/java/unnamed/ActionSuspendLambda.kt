/*
 * Turns a call to signal.refresh() into a two-argument suspend lambda that never suspends: invoke
 * makes a fresh copy tied to the caller's continuation and runs it at once, ignoring the resume
 * result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class ActionSuspendLambda(val signal: SignalManager, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ActionSuspendLambda(signal, completion as Continuation<Any?>)
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        // value must be a Number, or a ClassCastException is thrown; create then drops the
        // converted Int.
        val intValue = (value as Number).toInt()
        return (create(intValue, completion as Continuation<*>) as ActionSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(suspendResult: Result<Any?>): Any? {
        signal.refresh()
        return Unit
    }
}
