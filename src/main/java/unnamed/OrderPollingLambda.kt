/*
 * Polls active order statuses for the popup while its scope is active. It takes the interactor's
 * current order list once and then loops. Each pass refreshes statuses when more than 15 s have
 * passed since popup.lastUpdateId, then waits one second. Label 1 resumes after a refresh and
 * label 2 after a wait. Scope and orders are saved in fields before each suspension, so the loop
 * can continue on resume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class OrderPollingLambda(
    val popup: ActiveOrdersPopup,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    var scope: Any? = null
    var orders: List<*>? = null
    var label: Int =
        0

    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda: OrderPollingLambda =
            OrderPollingLambda(popup, completion as Continuation<Any?>)
        lambda.scope = value
        return lambda
    }

    public override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as OrderPollingLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val launchScope: CoroutineScope = scope as CoroutineScope
        val suspended: Any = COROUTINE_SUSPENDED
        val current: List<*>
        when (label) {
            0 -> {
                result.throwOnFailure()
                // The list is read once, so an empty list ends the coroutine at once, and later
                // changes to ordersState never stop the loop.
                current = (popup.activeOrdersInteractor as ActiveOrdersInteractor).ordersState.value as List<*>
            }
            1 -> {
                current = orders as List<*>
                result.throwOnFailure()
                scope = launchScope
                orders = current
                label = 2
                // After a refresh resumes, the usual one-second wait still runs before the next
                // check.
                if ((DelayUtils::delay as (Any?, Any?) -> Any?)(1000L, this) === suspended) {
                    return suspended
                }
            }
            2 -> {
                current = orders as List<*>
                result.throwOnFailure()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        while (CoroutineScopes.isActive(launchScope) && !current.isEmpty()) {
            // For example, a lastUpdateId 16000 ms ago triggers a refresh, while one 5000 ms ago
            // only waits.
            if (System.currentTimeMillis() - popup.lastUpdateId > TimeUnit.SECONDS.toMillis(15L)) {
                // Stamped before the refresh, so the 15 s window counts from when the refresh
                // starts.
                popup.lastUpdateId = System.currentTimeMillis()
                val interactor = popup.activeOrdersInteractor
                scope = launchScope
                orders = current
                label = 1
                if (((interactor as ActiveOrdersInteractor)::refreshOrderStatuses as (Any?) -> Any?)(this) === suspended) {
                    return suspended
                }
            }
            scope = launchScope
            orders = current
            label = 2
            if ((DelayUtils::delay as (Any?, Any?) -> Any?)(1000L, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
