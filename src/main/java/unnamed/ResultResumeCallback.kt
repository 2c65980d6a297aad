@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.Result
import kotlin.coroutines.SafeContinuation

class ResultResumeCallback(val continuation: SafeContinuation<OrderDetails>) : Function1<TaskResult?, Unit> {
    /**
     * A null task result throws before the continuation is resumed. Otherwise it always resumes
     * successfully with an "Ok" result.
     */
    override fun invoke(p1: TaskResult?) {
        continuation.resumeWith(
            Result.success(
                OrderDetails(
                    IconSmall(0, "Ok", null),
                    if (p1!!.status.payload != null) TypeLookup(26) else TypeLookup(26)
                )
            )
        )
    }
}
