/*
 * Resume frame for DispatchCollector.emit. L$1 to L$4 give emit four slots to keep values between
 * suspensions. On each resume the frame stores the outcome, sets the sign bit of state, and
 * re-enters emit with a null value and this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EmitContinuation6(
    private val owner: DispatchCollector,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var `L$1`: Any? = null
    var `L$2`: Any? = null
    var `L$3`: Any? = null
    var `L$4`: Any? = null
    var result: Any? = null
    var state = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        state = state or Integer.MIN_VALUE
        return owner.emit(null, this)
    }

}
