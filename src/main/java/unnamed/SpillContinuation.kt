/*
 * Holds the state of a suspended repository.setOrder call. On resumption, invokeSuspend stores the
 * result in spill4, sets the label's top bit and calls setOrder again, passing zeros and nulls
 * with itself last.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SpillContinuation(private val repository: Repository, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    var spill1: Any? = null
    var spill2: Any? = null
    var spill3: Any? = null
    var spill4: Result<Any?> = Result.success(null)
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.spill4 = result
        // Marks the call as a resumption.
        this.label = label or Int.MIN_VALUE
        return (repository::setOrder as (Any?, Any?, Any?, Any?, Any?, Any?) -> Any?)(0, 0L, null, null, 0, this)
    }
}
