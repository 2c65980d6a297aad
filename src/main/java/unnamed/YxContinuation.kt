/*
 * Suspension state for owner.clearSession. On resumption it stores the result, sets the sign bit
 * of label and calls clearSession again with itself as the only argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class YxContinuation(
    val owner: AuthSession,
    impl: ContinuationImpl
) : ContinuationImpl(impl) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // sign bit marks a resumed call
        label = label or Int.MIN_VALUE
        return (owner::clearSession as (Any?) -> Any?)(this)
    }
}
