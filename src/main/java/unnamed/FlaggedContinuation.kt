/*
 * Continuation for ProcessLoader.load: on resume it stores the delivered value, sets the top bit
 * of stateBits, and re-enters owner.load with itself so the suspended call continues.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FlaggedContinuation(
    val owner: ProcessLoader,
    impl: ContinuationImpl
) : ContinuationImpl(impl) {

    var outer: ProcessLoader? = null
    var holder: ErrorHandler2? = null
    var finished = false
    var result: Any? = null
    var stateBits = 0

    override fun invokeSuspend(d: Result<Any?>): Any? {
        result = d.value
        stateBits = stateBits or Int.MIN_VALUE
        return owner.load(false, this)
    }
}
