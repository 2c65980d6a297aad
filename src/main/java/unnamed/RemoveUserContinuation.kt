/*
 * Holds the resume state for UserApiClient.removeUser: on resume, invokeSuspend stores the result,
 * sets the high bit of label and calls removeUser again with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class RemoveUserContinuation(
    val owner: UserApiClient,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var spilledValue: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
        return (owner::removeUser as (Any?) -> Any?)(this)
    }
}
