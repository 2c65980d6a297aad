/*
 * Loads one page of balance history through the presenter's interactor and reads and updates the
 * presenter's page counter and item list. On success it appends the page, advances the counter and
 * shows either the list or the empty state. Whether the list was empty before the fetch decides
 * which loader is hidden.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBalanceHistoryPresenter

class BalanceHistoryLoadCoroutine(
    val presenter: PaymentSettingsBalanceHistoryPresenter
) {
    suspend operator fun invoke() {
        presenter.viewState.showLoading()

        val historyResponse = presenter.personalAccountInteractor.fetchHistory(presenter.currentPage)

        if (presenter.historyItems.isEmpty()) {
            presenter.viewState.hideLoading()
        } else {
            presenter.viewState.hidePageLoading()
        }

        if (historyResponse.isSuccess()) {
            presenter.currentPage++

            presenter.historyItems.addAll(historyResponse.data as kotlin.collections.Collection<kotlin.Any?>)

            if (presenter.historyItems.isEmpty()) {
                presenter.viewState.showEmptyHistory()
            } else {
                presenter.viewState.showHistory(presenter.historyItems)
                presenter.viewState.showContent()
            }
        } else {
            // A failed later page leaves the items already shown in place, so the error state
            // appears only when nothing has loaded yet.
            if (presenter.historyItems.isEmpty()) {
                presenter.viewState.showError()
            }
        }
    }
}
