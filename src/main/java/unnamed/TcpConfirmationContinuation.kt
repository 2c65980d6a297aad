/*
 * Holds the suspended state of a confirmTcp call: two untyped slots, the resumption result and a
 * label. On resume it records the result and sets the sign bit of label to mark a resumption. It
 * then calls confirmTcp again, passing null and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TcpConfirmationContinuation(
    private val owner: TcpConfirmationClient,
    impl: ContinuationImpl?
) : ContinuationImpl(impl) {
    var firstArg: Any? = null
    var secondArg: Any? = null
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return (owner::confirmTcp as (Any?, Any?) -> Any?)(null, this)
    }
}
