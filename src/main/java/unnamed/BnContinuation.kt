/*
 * Holds resume state for a suspending call into CardCacheRepository.applySecretWords. On
 * resumption it stores the result and re-enters that method with itself as continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class BnContinuation(private val outer: CardCacheRepository, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    var iterator: Iterator<*>? = null
    var target: Any? = null
    var item: Any? = null
    var element: Any? = null
    var source: Any? = null
    var accumulator: Any? = null
    var index: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit of label and keeps its lower bits.
        this.label = this.label or Int.MIN_VALUE
        return (outer::applySecretWords as (Any?, Any?) -> Any?)(null, this)
    }
}
