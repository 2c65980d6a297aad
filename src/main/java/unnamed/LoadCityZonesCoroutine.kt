/*
 * Runs a delayed city and zone search for a presenter. It waits one second, then switches the view
 * to a progress state and queries on the IO dispatcher around the active service's center. It then
 * shows the results, an empty state or a connection error.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.mvp.presenter.FindCityPresenter

class LoadCityZonesCoroutine(private val presenter: FindCityPresenter, private val query: String) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        kotlinx.coroutines.delay(1000L)
        // If the scope is cancelled during the delay, the search stops here before it touches the
        // view.
        if (!CoroutineScopes.isActive(scope)) {
            return
        }
        presenter.getViewState().hideMessage()
        presenter.getViewState().hideList()
        presenter.getViewState().showProgress()

        val cityZonesInteractor = presenter.cityZonesInteractor
        val response = kotlinx.coroutines.withContext(IoDispatcher.io) {
            // When no service matches the current id, the search falls back to a default location
            // chosen by the app flavor.
            cityZonesInteractor.repository.searchZonesAndCities(query, InteractorHolder.interactor.findServiceById(ActiveServiceTracker.currentServiceId)?.centerLocation ?: if (AppConfig.flavor == AppFlavor.AVTOFLOT) DefaultLatLng.AVTOFLOT else DefaultLatLng.DEFAULT)
        } as ZonesResponse

        // This is checked again after the IO call, so a cancelled search never overwrites the
        // view.
        if (!CoroutineScopes.isActive(scope)) {
            return
        }
        presenter.getViewState().hideContent()
        if (response.isSuccess()) {
            if (response.zones.isEmpty()) {
                presenter.getViewState().hideList()
                presenter.getViewState().showEmptyState()
            } else {
                presenter.getViewState().showList()
                presenter.getViewState().showCities(response.zones)
            }
        } else {
            presenter.getViewState().showConnectionError()
        }
    }
}
