/*
 * Keeps the suspended state of a queryAutoOptions call on OrderQueryService. Label records the
 * resume point, the seven saved slots carry values across the suspension, and result holds the
 * value delivered on resumption.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class FCallContinuation(val owner: OrderQueryService, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    var label = 0

    var savedFirst: Any? = null

    var savedSecond: Any? = null

    var savedThird: Any? = null

    var savedFourth: Any? = null

    var savedFifth: Any? = null

    var savedSixth: Any? = null

    var savedSeventh: Any? = null
    var result: Result<Any?> = Result.success(null)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        // Re-enters queryAutoOptions with fixed null, zero and false values in the first eleven
        // positions and this continuation last.
        return (owner::queryAutoOptions as (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Any?)(null, 0, null, null, null, 0, false, null, 0, 0, 0, this)
    }
}
