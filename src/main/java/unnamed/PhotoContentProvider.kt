package unnamed

import kotlinx.coroutines.CoroutineScope

/** The region reload's city settings: [sourceCoroutine] without the initial load's active orders. */
class PhotoContentProvider(
    private val loader: DataLoaderInteractor,
    completion: Any?
) : suspend (CoroutineScope) -> OperationResult {
    override suspend fun invoke(scope: CoroutineScope): OperationResult = sourceCoroutine(false, loader)
}
