package unnamed

import moxy.presenterScope

import ru.seltetia.cydera.ui.screens.address.PickAddressOnMapPresenter

class PickAddressLocationCoroutine(
    private val presenter: PickAddressOnMapPresenter,
    private val request: LocationRequest
) {
    suspend fun run() {
        val locations = presenter.gpsLocationProvider.fetchLocation(request)
        // The collection job is kept on the presenter and launched in presenterScope, so it ends
        // with the presenter.
        presenter.pendingJob = FlowLaunching.launchInScope(
            ChainedFlow(locations, PickAddressLocationCollector(presenter, null), 4),
            presenter.presenterScope
        )
    }
}
