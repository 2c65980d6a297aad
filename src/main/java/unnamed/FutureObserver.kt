/*
 * When run, reports the outcome of a Guava ListenableFuture to a coroutine continuation. A
 * cancelled future cancels the continuation, a value resumes it, and an ExecutionException resumes
 * it with the underlying cause.
 */
package unnamed

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CancellableContinuation

class FutureObserver(
    private val futureToObserve: ListenableFuture<*>,
    private val continuation: CancellableContinuation<Any?>
) : Runnable {
    override fun run() {
        // A cancelled future is never read; the continuation is cancelled with no cause.
        if (futureToObserve.isCancelled) {
            continuation.cancel(null)
            return
        }
        try {
            // Waits without giving up on interrupts and restores the interrupt flag afterwards
            var interrupted = false
            while (true) {
                // get blocks until the future completes, so each pass ends with a value, an
                // interrupt that is retried, or a thrown failure.
                val result = try {
                    futureToObserve.get()
                } catch (e: InterruptedException) {
                    interrupted = true
                    continue
                } catch (e: Throwable) {
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                    throw e
                }
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
                continuation.resumeWith(Result.success(result))
                return
            }
        } catch (e: ExecutionException) {
            // Only an ExecutionException reaches the continuation, unwrapped to its cause; any
            // other throwable from get escapes run.
            continuation.resumeWith(Result.failure(e.cause!!))
        }
    }
}
