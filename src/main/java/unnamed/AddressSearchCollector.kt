package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.mvp.presenter.FastAddressesPresenter

class AddressSearchCollector(val presenter: FastAddressesPresenter, val address: AddressItem2, val query: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Loading is shown first; the lookup then ends in either results or an error state for the
        // same address.
        FastAddressesPresenter.showLoadingState(presenter, address)
        val interactor = presenter.placesCategoriesInteractor
        val sourceId = presenter.sourceId
        val isShowPoi = presenter.isShowPoi
        // address must be a SortedAddressItem, otherwise this cast throws before any lookup.
        val sortBy = (address as SortedAddressItem).sortBy
        val location = presenter.gpsLocationProvider.resolveLatLng(presenter.sourceId, false)
        val result = interactor.getFastAddressesDeferred(sourceId, isShowPoi, sortBy, location, query)
        if (result.isSuccess()) {
            FastAddressesPresenter.applyResults(presenter, address, result.places)
        } else {
            FastAddressesPresenter.showErrorState(presenter, address)
        }
    }
}
