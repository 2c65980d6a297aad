/*
 * Suspends until the task finishes. It returns the task's result, rethrows its exception, or
 * cancels when the task was cancelled.
 */
package unnamed

import com.google.android.gms.tasks.OnCompleteListener
import unnamed.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> awaitTask(task: Task<T>): T{
    // A finished task is answered immediately, without registering a listener.
    if(task.isComplete){
        val exception = task.exception
        if (exception != null) throw exception
        else if (task.isCanceled) throw CancellationException("Task $task was cancelled normally.")
        else return task.result
    }
    return suspendCancellableCoroutine { continuation ->
        task.addOnCompleteListener(CallbackExecutors.taskCallbacks, OnCompleteListener {
            val exception = it.exception
            // The exception is checked before cancellation, as on the fast path, but here a
            // cancelled task cancels the coroutine instead of throwing.
            if (exception != null) continuation.resumeWithException(exception)
            else if (it.isCanceled) continuation.cancel()
            else continuation.resume(it.result)
        })
    }
}
