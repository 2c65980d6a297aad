package unnamed

import ru.seltetia.cydera.mvp.presenter.LoadingPresenter

/**
 * Lambda that syncs payment status then starts data loading.
 */
class LoadDataLambda(private val presenter: LoadingPresenter) : suspend (GD) -> Unit {
    override suspend operator fun invoke(scope: GD) {
        // Status sync comes first, so loading starts only after it returns.
        StatusSyncHelper.syncStatus(presenter.appPrefs, presenter.paymentsInteractor)
        presenter.dataLoaderInteractor.startInitialLoading()
    }
}
