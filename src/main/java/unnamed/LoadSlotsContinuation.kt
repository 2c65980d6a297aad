/*
 * Carries state for resuming EditOrderWorker.buildCalculation; each resumption calls that function
 * again with this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.util.ArrayList
import java.util.Calendar
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LoadSlotsContinuation(
    private val owner: EditOrderWorker,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var state: EditOrderTransaction? = null
    var items: ArrayList<Any?>? = null
    var key: Any? = null
    var date: Calendar? = null
    var provider: PaymentInfo? = null
    var index: Int = 0
    var flag: Boolean = false
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets the sign bit of label and keeps the lower bits, so label 2 becomes 0x80000002.
        this.label = label or Int.MIN_VALUE
        return (owner::buildCalculation as (Any?, Any?) -> Any?)(null, this)
    }
}
