/*
 * Wraps a completion continuation as a CoroutineStackFrame. Its caller frame is the completion
 * itself when that is a frame, and it reports no stack trace element of its own.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

open class ResumableCoroutine(@JvmField val completion: Continuation<Any?>, context: CoroutineContext) : D(context, true), CoroutineStackFrame {
    final override val callerFrame: CoroutineStackFrame?
        get() = completion as? CoroutineStackFrame

    final override fun getStackTraceElement(): StackTraceElement? = null

    final override fun J(): Boolean = true

    override fun m(state: Any?) {
        // Unlike n, this routes through the completion's interceptor before rQ0.a receives it.
        val continuation = completion.intercepted()
        rQ0.a(qz.a(state), continuation)
    }

    override fun n(state: Any?) {
        completion.resumeWith(qz.a(state))
    }

    open fun onCompleted() {
    }
}
