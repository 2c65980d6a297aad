/*
 * Bridges a Play services task failure into a coroutine: a StatusException resumes it successfully
 * with the status wrapped in StatusHolder, and any other exception resumes it with that failure.
 */
package unnamed

import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation

// Resumes the continuation with a mapped status result for status exceptions,
// otherwise with the failure itself.
class TaskContinuation(val continuation: Continuation<Any>) : OnFailureListener {
    override fun onFailure(error: Exception) {
        if (error is StatusException) {
            val tipConfig: Status = error.status
            // Status code 0 becomes 0, 6 becomes 1, and every other code becomes Int.MAX_VALUE.
            val code = when (tipConfig.statusCode) {
                0 -> 0
                6 -> 1
                else -> Integer.MAX_VALUE
            }
            // A null message becomes an empty string.
            val message = tipConfig.statusMessage ?: ""
            val pendingIntent = tipConfig.resolution
            val result = ViewBuilderHolder(code, message, pendingIntent)
            continuation.resumeWith(Result.success(StatusHolder(result, CompositeHandler(26))))
            return
        }
        continuation.resumeWith(Result.failure(error))
    }
}
