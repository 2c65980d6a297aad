/*
 * Runs owner.repository.getUserRadio as a two-step suspend body: label 0 starts the call, and
 * label 1 receives its result after a suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend body that returns the result of owner.repository.getUserRadio. The scope argument is not
 * used.
 */
class GetUserRadioSuspendLambda(
    val owner: ApiClient,
    completion: Continuation<Any?>?
) : SuspendLambda(
    2,
    completion
), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * 0 before the first run, 1 once getUserRadio has been called; any other value makes
     * invokeSuspend throw.
     */
    var label: Int = 0

    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Each start gets a fresh instance holding only owner, and the scope value is dropped.
        return GetUserRadioSuspendLambda(
            owner,
            completion as Continuation<Any?>
        )
    }

    public override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        // Starting with a success of Unit lets branch 0 run with no failure to rethrow.
        return (create(p1, p2) as GetUserRadioSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended: Any = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.throwOnFailure()
                val repository = owner.repository
                // Set before the call, so a later resume lands in branch 1 and not in a second
                // call.
                label = 1
                val value: Any? = (repository::getUserRadio as (Any?) -> Any?)(this)
                if (value === suspended) {
                    return suspended
                }
                return value
            }
            1 -> {
                result.throwOnFailure()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        // Reached only from branch 1, and returns the value getUserRadio resumed with once any
        // failure has been rethrown.
        return result.getOrNull()
    }
}
