@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state for CryptoRepository.requestPublicKey
internal class RequestPublicKeyContinuation(
    val owner: CryptoRepository,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var slotA: Any? = null
    var slotB: Any? = null
    var slotC: Any? = null
    var slotD: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the result and re-enters the suspend function with the sign bit set
        this.result = result
        // The sign bit marks a resume, so requestPublicKey reads its state from this object and
        // ignores the null arguments.
        label = label or Int.MIN_VALUE
        return (owner::requestPublicKey as (Any?, Any?, Any?, Any?) -> Any?)(null, null, null, this)
    }
}
