package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.mvp.presenter.LoadingPresenter

/**
 * Lambda that syncs payment status then starts data loading.
 */
class LoadDataLambda(private val presenter: LoadingPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Status sync is awaited first, so initial loading starts only after it returns, and an
        // exception thrown here skips loading.
        StatusSyncHelper.syncStatus(presenter.appPrefs, presenter.paymentsInteractor)
        presenter.dataLoaderInteractor.startInitialLoading()
    }
}
