/*
 * Runs as a suspend lambda that asks the radar presenter's GPS provider for a region from a
 * one-item request list. The status goes to the view only when its code is 1.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class RadarLocationRequestLambda(
  private val presenter: RadarPresenter,
  private val request: LocationRequestParams
) : suspend (LaunchScope) -> Unit {
  override suspend fun invoke(scope: LaunchScope) {
    val locationProvider = presenter.gpsLocationProvider
    val builder = ListBuilder(3)
    builder.items.add(request)
    val result = locationProvider.fetchRegion(ItemListHolder(builder))
    if (result.status.code == 1) {
      presenter.viewState.handleStatus(result.status)
    }
  }
}
