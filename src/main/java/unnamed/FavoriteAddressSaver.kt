/*
 * Saves a renamed copy of a favorite address through the presenter's interactor while showing
 * progress. It then reloads the address list on success or shows an error toast on failure.
 */
package unnamed

import kotlinx.coroutines.async
import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesPresenter

class FavoriteAddressSaver(
    private val presenter: FavoriteAddressesPresenter,
    private val address: AddressEntity,
    private val name: String
) {
    // Сохранение избранного адреса
    suspend fun save() {
        presenter.viewState.dismissDialog()
        presenter.viewState.showProgress()
        val newAddressDetails = address.copy(
            details = address.details.copy(
                name = name
            )
        )
        // The cast throws ClassCastException if the presenter's repository is any other
        // implementation.
        val interactor = presenter.repository as FavoriteAddressesInteractorImpl
        val saveResult: TimedChResult = interactor.scope.async {
            interactor.saveAddress(newAddressDetails)
        }.await()
        // Progress is hidden before branching, so both outcomes clear it.
        presenter.viewState.hideProgress()
        if (saveResult.isOk()) {
            presenter.loadAddresses()
        } else {
            presenter.viewState.showSaveErrorToast()
        }
    }
}
