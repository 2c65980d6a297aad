package unnamed

import ru.seltetia.cydera.mvp.presenter.BlackListPresenter

internal class BlackListLoadLambda(
    private val presenter: BlackListPresenter,
    private val phone: String
) : suspend (GD) -> Unit {

    override suspend fun invoke(scope: GD) {
        val list = presenter.blackList
        // Loading is hidden again before branching, whatever the outcome.
        presenter.viewState.showFullscreenProgress()
        val interactor = presenter.blackListInteractor
        val result = jv1.d(interactor.dispatchers.background, BlackListRemoveLambda(interactor, phone, null))
        presenter.viewState.hideFullscreenProgress()
        when {
            result.isOk() -> {
                // Removes every entry with this phone, so duplicates go too.
                list.removeAll { it.driverId == phone }
                // An emptied list switches to the empty state instead of a single-item removal.
                if (list.isEmpty()) {
                    presenter.viewState.showMessageBox()
                } else {
                    presenter.viewState.onPhoneRemoved(phone)
                }
            }
            // hasError shows the error. Any other non-ok result shows the failure view.
            result.hasError() -> presenter.viewState.showError()
            else -> presenter.viewState.showConnectionError()
        }
    }
}
