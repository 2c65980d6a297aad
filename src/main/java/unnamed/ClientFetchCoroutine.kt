package unnamed

import kotlinx.coroutines.CoroutineScope

class ClientFetchCoroutine(
    private val client: DataLoaderInteractor
) : suspend (CoroutineScope) -> OperationResult {
    /** The start-up loader's task form; the completion is not used. */
    constructor(client: DataLoaderInteractor, completion: Any?) : this(client)

    override suspend fun invoke(scope: CoroutineScope): OperationResult = run()

    /**
     * Returns whatever restoreLastPromo returns, with no handling of its own.
     */
    suspend fun run() = client.restoreLastPromo()
}
