/*
 * Continuation that calls OrderStateProcessor.process again each time it is resumed; its L and Z
 * fields are slots the processor may fill, and result keeps the most recent resume value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

internal class ProcessContinuation2(
    private val processor: OrderStateProcessor,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var `L$0`: Any? = null
    var `L$1`: Serializable? = null
    var `L$2`: OrderCollector? = null
    var `L$3`: Ref.ObjectRef<Any?>? = null
    var `L$4`: CoroutineContext? = null
    var `L$5`: Ref.ObjectRef<Any?>? = null
    var `Z$0`: Boolean = false
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit of label while keeping its lower bits, then passes this continuation
        // back into process, always with false and null as the other two arguments.
        this.label = label or Integer.MIN_VALUE
        return processor.process(false, null, this)
    }
}
