/*
 * Ignores its coroutine scope and runs the worker's doWork, dropping the returned result.
 */
package unnamed

import androidx.work.CoroutineWorker
import kotlinx.coroutines.CoroutineScope

class DelegatingLambda(private val owner: CoroutineWorker) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.doWork()
    }
}
