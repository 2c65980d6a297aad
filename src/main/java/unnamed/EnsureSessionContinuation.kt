@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

// Continuation of ServerManager.ensureSession; the sign bit of label marks a resumed call.
internal class EnsureSessionContinuation(
    val processor: ServerManager,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var payload: Any? = null
    var stateHolder: Mutex? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // This is set before calling ensureSession so that it resumes from label instead of wrapping
        // this continuation again.
        this.label = this.label or Int.MIN_VALUE
        return (processor::ensureSession as (Any?) -> Any?)(this)
    }
}
