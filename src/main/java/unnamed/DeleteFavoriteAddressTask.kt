package unnamed

import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesPresenter

/** Deletes one favourite address on the server (del_user_address) and then drops it from the list. */
class DeleteFavoriteAddressTask(private val presenter: FavoriteAddressesPresenter, private val addressId: Long) {

    suspend operator fun invoke() {
        presenter.viewState.showProgress()
        val result = (presenter.repository as FavoriteAddressesInteractorImpl).syncWindow(addressId)
        presenter.viewState.hideProgress()
        if (result.isOk()) {
            presenter.addresses.removeAll { it.favoriteAddressId == addressId }
            presenter.viewState.removeAddressById(addressId)
            // The last address gone leaves the empty state.
            if (presenter.addresses.isEmpty()) {
                presenter.viewState.hideList()
                presenter.viewState.showEmptyState()
            }
        } else {
            presenter.viewState.showSaveErrorToast()
        }
    }
}
