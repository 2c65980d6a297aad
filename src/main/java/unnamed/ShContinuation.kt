/*
 * Resumes a suspended addCard call on the repository. It stores the result, sets the sign bit of
 * state, and calls addCard again with 0 and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ShContinuation(
    val owner: Repository,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    var savedLocal: Any? = null
    var result: Any? = null
    var state = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        state = state or Int.MIN_VALUE
        return (owner::addCard as (Any?, Any?) -> Any?)(0, this)
    }
}
