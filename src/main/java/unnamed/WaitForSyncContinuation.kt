/*
 * Holds resume state for SyncManager.waitForSync. On each resumption it stores the result, sets
 * the label's top bit and calls waitForSync again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class WaitForSyncContinuation(
    val owner: SyncManager,
    impl: ContinuationImpl?        // completion Continuation
): ContinuationImpl(impl) {
    var result: Any? = null

    var label = 0

    override fun invokeSuspend(p1: Result<Any?>): Any? {
        result = p1
        label = label or Int.MIN_VALUE
        return (owner::waitForSync as (Any?) -> Any?)(this)
    }
}
