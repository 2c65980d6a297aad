/*
 * Suspension state for owner.onNewMessage. It keeps a Long, a reference and a step label between
 * suspensions, and on resumption it stores the result and calls onNewMessage again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

internal class UvContinuation(
    val owner: NewDriverMessageStore,
    impl: ContinuationImpl
) : ContinuationImpl(impl) {
    var savedValue: Long = 0L
    var savedRef: Ref.ObjectRef<Any?>? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // sign bit marks a resumed call
        label = label or Int.MIN_VALUE
        return (owner::onNewMessage as (Any?, Any?) -> Any?)(0L, this)
    }
}
