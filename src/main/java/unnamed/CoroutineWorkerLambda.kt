package unnamed

import androidx.work.CoroutineWorker
import kotlinx.coroutines.CoroutineScope

/**
 * Can be passed wherever a suspend (CoroutineScope) -> Unit is expected.
 */
class CoroutineWorkerLambda(private val worker: CoroutineWorker) : suspend (CoroutineScope) -> Unit {

    // Always fails: this worker has no implementation for this step.
    override suspend fun invoke(scope: CoroutineScope) {
        throw IllegalStateException("Not implemented")
    }
}
