/*
 * Loads the places for one address tab. It marks the tab as loading and resolves a location
 * through the favourite interactor. It then asks the recent-address interactor for the tab's
 * category with the optional query, and either applies the returned places to the tab or puts the
 * tab into an error state.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.mvp.presenter.FastAddressesPresenter

class AddressSearchCollector(
    val presenter: FastAddressesPresenter,
    val address: FastAddressTab,
    val query: String?,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FastAddressesPresenter.showLoadingState(presenter, address)
        val interactor = presenter.recentAddressInteractor
        val sourceId = presenter.sourceId
        // address must be a CategoryTab, otherwise this cast throws before any lookup.
        val category = (address as CategoryTab).category
        val location = presenter.favouriteInteractor.resolveLatLng(presenter.sourceId, false)
        val result = interactor.loadDeferred(sourceId, null, category, location, query)
        if (result.isSuccess()) {
            FastAddressesPresenter.applyResults(presenter, address, result.places)
        } else {
            FastAddressesPresenter.showErrorState(presenter, address)
        }
    }
}
