package unnamed

class ClientFetchCoroutine(
    private val client: DataLoaderInteractor
) {
    /**
     * Returns whatever restoreLastPromo returns, with no handling of its own.
     */
    suspend fun run() = client.restoreLastPromo()
}
