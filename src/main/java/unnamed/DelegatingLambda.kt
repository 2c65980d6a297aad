package unnamed

import kotlinx.coroutines.CoroutineScope

class DelegatingLambda(private val owner: BackgroundWorker) : suspend (CoroutineScope) -> Unit {
    /**
     * Only forwards to doWork; the scope argument is ignored here.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        owner.doWork()
    }
}
