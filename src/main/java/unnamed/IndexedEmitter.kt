/*
 * Wraps each value with a fixed index and sends it to a shared channel, so a reader can tell which
 * source a value came from. After every send it yields, letting other coroutines run before the
 * next value is produced.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class IndexedEmitter<T>(
    private val out: ValueChannel<IndexedValue<T>>,
    private val idx: Int,
) : ValueCollector<T> {

    override suspend fun emit(value: T) {
        out.send(IndexedValue(idx, value))
        // Lets other coroutines run before the next element is emitted
        suspendCoroutineUninterceptedOrReturn<Unit> sc@{ continuation ->
            val context = continuation.context
            ContextChecks.checkActive(context)
            val dispatched = continuation.intercepted() as? DispatchedResume
                ?: return@sc Unit
            val dispatcher = dispatched.dispatcher
            // If the dispatcher wants to dispatch, it gets the continuation to resume with Unit,
            // and emit suspends.
            if (DispatchChecks.isDispatchNeeded(dispatcher, context)) {
                dispatched.state = Unit
                dispatched.resumeMode = 1
                dispatcher.dispatch(context, dispatched)
                return@sc COROUTINE_SUSPENDED
            }
            // Otherwise dispatch is tried again with a marker in the context. Unless the marker
            // reports an unconfined dispatcher, that dispatch took the continuation and emit
            // suspends.
            val marker = YieldMarker(YieldMarker.KEY)
            dispatched.state = Unit
            dispatched.resumeMode = 1
            dispatcher.dispatch(context + marker, dispatched)
            if (!marker.dispatcherWasUnconfined) {
                return@sc COROUTINE_SUSPENDED
            }
            val loop = EventLoopHolder.current()
            val queue = loop.unconfinedQueue
            // An unconfined dispatcher with no queued unconfined work has nothing to yield to, so
            // emit returns without suspending.
            if (queue == null || queue.isEmpty()) {
                return@sc Unit
            }
            if (loop.useCount >= 4294967296L) {
                dispatched.state = Unit
                dispatched.resumeMode = 1
                loop.enqueue(dispatched)
                return@sc COROUTINE_SUSPENDED
            }
            // The count is raised while this continuation and any queued unconfined tasks run
            // inline, and the finally block lowers it again even when one of them throws.
            loop.incrementUseCount(true)
            try {
                dispatched.run()
                while (loop.processNextUnconfined()) {
                }
            } catch (e: Throwable) {
                dispatched.handleFatalException(e)
            } finally {
                loop.decrementUseCount(true)
            }
            Unit
        }
    }
}
