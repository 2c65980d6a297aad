/*
 * Coroutine body that builds a notification for one order and shows it through the owning watcher.
 * create makes a fresh copy bound to a new completion, invoke runs that copy at once with a Unit
 * result, and invokeSuspend does the work.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

internal class DeliverLambda(
    private val owner: ForegroundNotificationWatcher,
    private val payload: OrderWithChanges,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<CoroutineScope?, Continuation<Unit>, Any?> {
    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return DeliverLambda(owner, payload, completion as Continuation<Any?>)
    }

    public override fun invoke(p1: CoroutineScope?, p2: Continuation<Unit>): Any? {
        return (this.create(p1, p2) as DeliverLambda).invokeSuspend(
            Result.success<Any?>(
                Unit
            )
        )
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed resume result is rethrown here, so no notification is built or shown.
        result.getOrThrow<Any?>()
        val order = payload
        val watcher = owner
        watcher.showNotification(
            watcher.buildNotification(order)
        )
        return Unit
    }
}
