/*
 * On completion, runs one of four actions chosen by kind: cancel a cancellable task with its
 * parent's cancellation cause, release a handle, pass the cause to a callback, or resume an await
 * continuation with the parent job's final state.
 */
package unnamed

class CompletionHandler(
    val target: Any?,
    val kind: Int
) : CompletionNode() {
    /**
     * Only kind 0 returns true, so only the task cancellation asks to run while the parent is
     * cancelling.
     */
    override fun handlesCancelling(): Boolean {
        when (kind) {
            0 -> return true
            1 -> return false
            2 -> return false
            else -> return false
        }
    }

    override fun onCompletion(cause: Throwable?) {
        when (kind) {
            0 -> {
                val continuation = target as CancellableTask<*>
                val cancelCause = continuation.cancellationCauseFor(getParentJob())
                if (continuation.reusable()) {
                    val dispatched = continuation.delegateContinuation as DispatchedRef<*>
                    val updater = DispatchedRef.REUSABLE_STATE
                    // Hands the cause to a claimed reusable continuation, or clears its state
                    loop@ while (true) {
                        val state = updater.get(dispatched)
                        val claimed = CLAIMED_MARKER
                        // A claimed state takes the cause by compare-and-set, retrying while it
                        // stays claimed and rereading the state once it changes.
                        if (state == claimed) {
                            do {
                                if (updater.compareAndSet(dispatched, claimed, cancelCause)) {
                                    return
                                }
                            } while (updater.get(dispatched) === claimed)
                            continue@loop
                        }
                        // A stored Throwable means a cause is already there, so nothing more runs,
                        // not even cancelWithCause.
                        if (state is Throwable) {
                            return
                        }
                        // Any other state is set to null, and then the task is cancelled below.
                        do {
                            if (updater.compareAndSet(dispatched, state, null)) {
                                break@loop
                            }
                        } while (updater.get(dispatched) === state)
                    }
                }
                continuation.cancelWithCause(cancelCause)
                if (!continuation.reusable()) {
                    continuation.detachFromParent()
                }
            }
            1 -> (target as ReleaseHandle).release()
            2 -> (target as (Throwable?) -> Unit).invoke(cause)
            else -> {
                val continuation = target as AwaitContinuation<Any?>
                val job = getParentJob()
                val state = TaskJob.STATE.get(job)
                // A failed job resumes the continuation with its cause; any other state is unboxed
                // and delivered as a success.
                if (state is FailedState) {
                    continuation.resumeWith(Result.failure(state.cause))
                } else {
                    continuation.resumeWith(Result.success(unboxState(state)))
                }
            }
        }
    }
}
