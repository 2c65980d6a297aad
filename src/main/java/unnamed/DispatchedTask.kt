/*
 * Resumes a coroutine continuation as a runnable scheduled task. `run` installs the continuation's
 * thread context, takes the state, and resumes the delegate with a cancellation, an exception or a
 * success. It restores the context afterwards. Subclasses supply the delegate and state and may
 * override how results are extracted. Errors thrown during resumption go to
 * CoroutineExceptionReporter.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation

abstract class DispatchedTask<in T>(
    @JvmField public var resumeMode: Int
) : ScheduledTask(0L, false) {
    abstract val delegate: Continuation<T>


    public abstract fun takeState(): Any?


    public open fun getExceptionalResult(state: Any?): Throwable? = (state as? ErrorResult4)?.exception


    @Suppress("UNCHECKED_CAST")
    public open fun <T> getSuccessfulResult(state: Any?): T = state as T


    public open fun onCancellation(cause: CancellationException?) {}

    public final override fun run() = try {
        @Suppress("UNCHECKED_CAST")
        val dispatched = delegate as DispatchedContinuation<T>
        val continuation = dispatched.continuation
        val context = continuation.context
        val oldValue = ThreadContextUtils.updateThreadContext(context, dispatched.g)
        // Undispatched-completion handling is set up only when thread context elements were
        // actually installed.
        val undispatchedCompletion = if (oldValue !== ThreadContextUtils.noThreadElements)
            UndispatchedSupport.updateUndispatchedCompletion(continuation, context, oldValue) else null
        try {
            val state = takeState()
            val exception = getExceptionalResult(state)
            // resume modes 1 and 2 observe the job's cancellation
            val job = if (exception == null && (resumeMode == 1 || resumeMode == 2))
                continuation.context[Job] else null
            when {
                // An inactive job overrides even a successful state. `onCancellation` is called,
                // then the continuation fails with the job's cancellation exception.
                job != null && !job.isActive -> {
                    val cause = job.getCancellationException()
                    onCancellation(cause)
                    continuation.resumeWith(Result.failure(cause))
                }
                exception != null -> continuation.resumeWith(Result.failure(exception))
                else -> continuation.resumeWith(Result.success(getSuccessfulResult<T>(state)))
            }
        } finally {
            // The previous context is restored unless the undispatched completion reports that it
            // will handle the clearing itself.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                ThreadContextUtils.restoreThreadContext(context, oldValue)
            }
        }
    } catch (ex: DispatchFailure) {
        CoroutineExceptionReporter.report(delegate.context, ex.cause)
    } catch (e: Throwable) {
        handleFatalException(e)
    }

    /**
     * Reports an exception thrown while this task was being dispatched.
     */
    public fun handleFatalException(exception: Throwable) {
        val reason = Reason("Fatal exception in coroutines machinery for $this" +
        ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers", exception)
        CoroutineExceptionReporter.report(delegate.context, reason)
    }
}
