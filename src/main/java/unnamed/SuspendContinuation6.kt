/*
 * Holds the saved state of a suspended PaymentCardClient.getInitForm call, with three slots for
 * held values, and re-enters the call when resumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state of [PaymentCardClient.getInitForm].
 */
internal class SuspendContinuation6(
    @JvmField val client: PaymentCardClient,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {
    @JvmField
    var spilledFirst: Any? = null

    @JvmField
    var spilledSecond: Any? = null

    @JvmField
    var spilledThird: Any? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        // The zero and null arguments go in with this object, whose label and stored result carry
        // the resume state.
        return client.getInitForm(0, 0, null, null, this)
    }
}
