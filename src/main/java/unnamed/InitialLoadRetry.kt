/*
 * After a delay that grows with DataLoaderInteractor.retryCount, restarts the loader's initial
 * loading, logging each try.
 */
package unnamed

class InitialLoadRetry(private val loader: DataLoaderInteractor) {

    suspend operator fun invoke(scope: LaunchScope) {
        val interactor = loader
        val logger = interactor.logger
        val attempts = DataLoaderInteractor.retryCount
        // Wait longer the more attempts have already been made
        val delayMillis: Long =
            if (attempts <= 1) 2000L else if (attempts <= 2) 4000L else 10000L
        // For example, retryCount 0 or 1 waits 2 s, 2 waits 4 s, and 3 or more waits 10 s.
        DelayUtils.delay(delayMillis)
        logger.log("DataLoaderInteractor", "initialLoading try repeat")

        // Restarts only while something still collects the loading state and the given scope is
        // active.
        if (interactor.initialLoadingState.subscriptionCount.value > 0 && CoroutineScopes.isActive(scope)) {
            logger.log("DataLoaderInteractor", "initialLoading try repeat impl")
            interactor.startInitialLoading()
        }
    }
}
