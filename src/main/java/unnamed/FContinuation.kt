/*
 * Continuation for the suspending fetchRouteForDriver of RouteRepository. The saved fields hold
 * values across suspension, and invokeSuspend stores the result, sets label's sign bit and
 * re-enters fetchRouteForDriver with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FContinuation(
    val owner: RouteRepository,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    var savedA: Any? = null
    var savedB: Any? = null
    var savedC: Any? = null
    var savedD: Any? = null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.fetchRouteForDriver(null, null, null, this)
    }
}
