package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Passes each resumption on to the delegate while reporting its own context. It gives the delegate
 * as the caller frame and adds no stack element, so debug stack traces skip this wrapper.
 */
class StackFrameContinuation constructor(private val delegate: Continuation<Any?>, override val context: CoroutineContext) : Continuation<Any?>, CoroutineStackFrame {
    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame
    override fun getStackTraceElement(): StackTraceElement? = null

    override fun resumeWith(result: Result<Any?>) = delegate.resumeWith(result)
}
