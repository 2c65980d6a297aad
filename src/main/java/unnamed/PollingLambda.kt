@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Polls until the scope is no longer active. Every second it checks whether more than 15000 ms
 * have passed since owner.lastTimestamp, and if so it runs owner.runWithSession.
 */
class PollingLambda(
    val owner: SignalSessionManager,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * Keeps the CoroutineScope scope across suspensions, so isActive is checked against the same scope after
     * each resume.
     */
    var scope: Any? = null
    var label: Int =
        0

    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda: PollingLambda = PollingLambda(owner, completion as Continuation<Any?>)
        lambda.scope = value
        return lambda
    }

    public override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as PollingLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val launchScope: CoroutineScope = scope as CoroutineScope
        val suspended: Any = COROUTINE_SUSPENDED
        when (label) {
            // A first call enters the loop at once, with no initial delay.
            0 -> {
                result.throwOnFailure()
            }
            // After runWithSession returns, one second passes before the next check.
            1 -> {
                result.throwOnFailure()
                scope = launchScope
                label = 2
                if (DelayUtils.delay(1000L, this) === suspended) {
                    return suspended
                }
            }
            2 -> {
                result.throwOnFailure()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        while (CoroutineScopes.isActive(launchScope)) {
            val now: Long = System.currentTimeMillis()
            // For example, a timestamp 20000 ms old runs the session, while one 10000 ms old only
            // waits.
            if (now - owner.lastTimestamp > 15000L) {
                scope = launchScope
                label = 1
                if (owner.runWithSession(this) === suspended) {
                    return suspended
                }
            }
            scope = launchScope
            label = 2
            if (DelayUtils.delay(1000L, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
