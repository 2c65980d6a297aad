/*
 * Keeps the suspended state of a ConstraintTrackingWorker.f call: the worker reference, a result
 * holder and the resume value survive between suspensions. invokeSuspend stores the result, sets
 * the sign bit of resumeState and re-enters ConstraintTrackingWorker.f with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.work.impl.workers.ConstraintTrackingWorker
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ConstraintTrackingWorkerContinuation2(
    val worker: ConstraintTrackingWorker,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var workerRef: ConstraintTrackingWorker? = null

    var resultHolder: WorkerResultHolder? = null

    // Kept as Result so the resume value is stored unboxed.
    var result: Result<Any?> = Result.success(null)

    var resumeState: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.resumeState = this.resumeState or Int.MIN_VALUE
        return ConstraintTrackingWorker.f(worker, this)
    }
}
