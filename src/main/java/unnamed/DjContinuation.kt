/*
 * Holds resume state for a suspending call into BaseOrderInteractor.processOrders. Each resumption
 * stores the result and re-enters that method, passing itself as the only argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DjContinuation(private val outer: BaseOrderInteractor, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    var iterator: Iterator<*>? = null
    var collection: Collection<*>? = null
    var count: Int = 0
    var item: Any? = null
    var element: Any? = null
    var index: Int = 0
    var target: Any? = null
    var source: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit of label and keeps its lower bits intact.
        this.label = this.label or Int.MIN_VALUE
        return (outer::processOrders as (Any?) -> Any?)(this)
    }
}
