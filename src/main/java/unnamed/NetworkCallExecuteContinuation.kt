/*
 * Holds resume state for NetworkCall.execute: invokeSuspend records the Result and calls execute
 * again with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class NetworkCallExecuteContinuation(
    val owner: NetworkCall,
    impl: ContinuationImpl?,
) : ContinuationImpl(impl) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR with Integer.MIN_VALUE sets only the sign bit and leaves the other bits of label
        // unchanged.
        this.label = label or Integer.MIN_VALUE
        return (owner::execute as (Any?) -> Any?)(this)
    }
}
