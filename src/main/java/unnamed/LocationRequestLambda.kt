/*
 * Passes one location request, wrapped in a list holder, to the presenter's gpsLocationProvider;
 * when the response status code is 1, the view shows that status.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.address.PickAddressOnMapPresenter

class LocationRequestLambda(private val presenter: PickAddressOnMapPresenter,
    private val request: LocationRequestParams) {
    suspend operator fun invoke() {
        val g = presenter.gpsLocationProvider
        val builder = ListBuilder(3)
        builder.items.add(request)
        val response = g.fetchRegion(ItemListHolder(builder))
        if (response.status.code == 1) {
            presenter.viewState.showLocationSettingsStatus(response.status)
        }
    }
}
