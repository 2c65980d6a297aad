package unnamed

import kotlinx.coroutines.CoroutineScope

/** The start-up load's city settings and active orders: [sourceCoroutine] with the full initial load. */
class SecondSourceTask(
    private val loader: DataLoaderInteractor,
    completion: Any?
) : suspend (CoroutineScope) -> OperationResult {
    override suspend fun invoke(scope: CoroutineScope): OperationResult = sourceCoroutine(true, loader)
}
