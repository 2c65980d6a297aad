/*
 * Saves the typed address as a favorite pickup point. It copies the entity with the query as its
 * name and the given type, shows progress while awaiting the save, then shows the error message on
 * failure, or a generic error when that message is null or empty.
 */
package unnamed

import kotlinx.coroutines.async
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupPresenter

suspend fun MainPickupFavoriteLookupLambda(
    orderParams: AddressEntity,
    addressQuery: String,
    pickupPoint: FavoriteAddressType,
    presenter: MainPickupPresenter
) {
    val details = orderParams.details.copy(name = addressQuery)
    val k = orderParams.copy(details = details, favoriteAddressType = pickupPoint)
    presenter.viewState.showProgress()
    // The cast requires the implementation class.
    val interactor = presenter.favoriteAddressesInteractor as FavoriteAddressesInteractorImpl
    // Runs the request (set_user_address) on the interactor's scope and waits for its result
    val timedRequest: TimedChResult = interactor.scope.async { interactor.saveAddress(k) }.await()
    presenter.viewState.hideProgress()
    if(!timedRequest.isOk()){
        val message = timedRequest.error?.message
        if (message != null && message.length > 0) {
            presenter.viewState.showError(message)
        } else {
            presenter.viewState.showUnknownError()
        }
    }
}
