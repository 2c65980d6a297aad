@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ArgsCallContinuation(private val fetcher: ChatRepository, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    /* synthetic */
    var result: Any? = null
    /* synthetic */
    var labelBits = 0
    var savedFirst: Any? = null
    var savedSecond: Any? = null
    var savedThird: Any? = null
    override fun invokeSuspend(obj: Result<Any?>): Any? {
        result = obj
        labelBits = labelBits or Integer.MIN_VALUE
        // Setting the label's sign bit marks this call as a resumption, so sendSmsToDriver continues
        // from the state saved here.
        return (fetcher::sendSmsToDriver as (Any?, Any?, Any?, Any?, Any?) -> Any?)(0L, null, null, 0, this)
    }
}
