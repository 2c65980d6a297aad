/*
 * Resumes a suspended SuspendOwner call: on resumption it stores the result, flags the label and
 * re-enters owner.execute with itself, so execute can read label and result to continue where it
 * stopped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class OwnerResumeContinuation(val owner: SuspendOwner, completion: ContinuationImpl?) :
                ContinuationImpl(completion) {
                var label = 0
                var pending: SuspendOwner? = null
                var result: Result<Any?> = Result.success(null)
                public override fun invokeSuspend(result: Result<Any?>): Any? {
                    this.result = result
                    // Marks the call as resumed
                    label = label or Integer.MIN_VALUE
                    return owner.execute(this)
                }
            }
