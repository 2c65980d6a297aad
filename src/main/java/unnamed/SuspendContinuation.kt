/*
 * Resumption frame for DeviceIdentity.resolveId. Resuming stores the result, sets label's sign bit
 * to mark a resumption, and calls resolveId again with a null first argument and this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendContinuation(val device: DeviceIdentity, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    var arg1: Any? = null
    var arg2: Any? = null
    var result: Any? = null
    var label: Int = 0
    public override fun invokeSuspend(suspendResult: Result<Any?>): Any? {
        result = suspendResult
        label = label or Int.MIN_VALUE
        return (device::resolveId as (Any?, Any?) -> Any?)(null, this)
    }
}
