/*
 * Loads favorite addresses for the presenter and moves its view through progress to a list, an
 * empty state or a connection error.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesPresenter

class LoadFavoritesCoroutine(private val presenter: FavoriteAddressesPresenter) {

    suspend operator fun invoke() {
        presenter.viewState.hideList()
        presenter.viewState.hideMessageBox()
        presenter.viewState.showProgress()

        val result = presenter.repository.getAddresses(false, 2)
        presenter.viewState.hideProgress()

        // The list is replaced even when the request fails. Only AddressEntity items are kept,
        // sorted with KindComparator.
        presenter.addresses.clear()
        presenter.addresses.addAll(result.addresses.filterIsInstance<AddressEntity>().sortedWith(KindComparator(10)))

        if (result.success) {
            // Success with no addresses shows the empty state instead of an empty list.
            if (presenter.addresses.isEmpty()) {
                presenter.viewState.showEmptyState()
            } else {
                presenter.viewState.showList()
                presenter.viewState.showAddresses(presenter.addresses)
                presenter.viewState.onLoadingDone()
            }
        } else {
            presenter.viewState.showConnectionError()
        }
    }
}
