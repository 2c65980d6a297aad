/*
 * Keeps the state of a suspended SignalsClient.disconnect call: on resumption invokeSuspend stores
 * the resumed value in result and re-enters disconnect with this same continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SignalsDisconnectContinuation(
    val owner: SignalsClient,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    /**
     * The suspension point that disconnect resumes at; 0 means a fresh call.
     */
    var label: Int =
        0

    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit marks a resumption, so SignalsClient.disconnect continues from label.
        label = label or Integer.MIN_VALUE
        return (owner::disconnect as (Any?) -> Any?)(this)
    }
}
