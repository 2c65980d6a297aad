/*
 * Starts the worker's future, launches a TrackConstraints job in the receiver scope that shares a
 * stop-reason holder, then suspends until the future completes. A CancellationException becomes
 * WorkStoppedException only when the future was cancelled and a stop reason was stored.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger

public suspend fun GD.taskCoroutine(worker: WorkDelegate, workConstraintsTracker: TaggedDelegate2, spec: wl1): ResultData {
    // -256 means no stop reason has been stored yet.
    val stopReason = AtomicInteger(-256)
    val future = worker.startWork()
    val scope = this
    val track = TrackConstraints(workConstraintsTracker, spec, stopReason, future, null)
    // 3 keeps the default context and start mode
    val completionHandlerJob = jv1.b(scope, null, null, track, 3)
    try {
        val result = future.awaitFuture() as ResultData
        return result
    } catch (exception: CancellationException) {
        val id = ConstraintTrackingUtils.TAG
        WorkLogger.get()
        val originalStopReason = stopReason.get()
        val isStopReasonDifferent = originalStopReason != -256
        // With the sentinel still in place, or with the future not cancelled, the original
        // CancellationException is rethrown.
        if (future.isCancelled && isStopReasonDifferent) {
            val stopped = WorkStoppedException(stopReason.get())
            throw stopped
        } else {
            throw exception
        }
    } catch (exception: Throwable) {
        val id = ConstraintTrackingUtils.TAG
        WorkLogger.get()
        throw exception
    } finally {
        // Runs on every exit, whether the future succeeded or threw.
        completionHandlerJob.c(null)
    }
}
