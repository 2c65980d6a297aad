@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class PromotionsFetchContinuation(private val repository: ProfileRepository,
                                      completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    /* synthetic */
    var result: Any? = null
    /* synthetic */
    var labelBits = 0
    var savedFirst: Any? = null
    var savedSecond: Any? = null
    override fun invokeSuspend(obj: Result<Any?>): Any? {
        result = obj
        // Setting the sign bit marks this call as a resumption, so fetch continues from the
        // state saved here.
        labelBits = labelBits or Integer.MIN_VALUE
        return (repository::fetch as (Any?, Any?) -> Any?)(0, this)
    }
}
