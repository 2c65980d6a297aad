/*
 * Resuming the loader just restarts its initial loading.
 */
package unnamed

internal suspend fun DataLoaderInteractor.resume() {
    startInitialLoading()
}
