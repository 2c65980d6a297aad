/*
 * Ignores the favorite addresses it receives and calls the presenter's refreshLocation with true.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupPresenter

class PickupPresenterStartLambda(val presenter: MainPickupPresenter) :
    suspend (FavoriteAddresses?) -> Unit {

    override suspend fun invoke(favoriteAddresses: FavoriteAddresses?) {
        presenter.refreshLocation(true)
    }
}
