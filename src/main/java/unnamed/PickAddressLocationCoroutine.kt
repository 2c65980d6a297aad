package unnamed

import android.location.Location
import kotlinx.coroutines.flow.Flow
import moxy.presenterScope

import ru.seltetia.cydera.ui.screens.address.PickAddressOnMapPresenter

class PickAddressLocationCoroutine(
    private val presenter: PickAddressOnMapPresenter,
    private val request: LocationRequestParams
) {
    suspend fun run() {
        // The provider's updates for this request, each a location or the failure to get one.
        @Suppress("UNCHECKED_CAST")
        val locations = presenter.gpsLocationProvider.fetchLocation(request) as Flow<Result<Location>>
        // The collection job is kept on the presenter and launched in presenterScope, so it ends
        // with the presenter.
        presenter.pendingJob = FlowUtils.launchIn(
            CollectingFlow(locations, PickAddressLocationCollector(presenter)::invoke, 4),
            presenter.presenterScope
        )
    }
}
