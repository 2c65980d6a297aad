/*
 * Suspend job that loads address suggestions near a point and pushes them to the pickup
 * presenter's view. After a short pause it shows a loading state and runs SuggestionsLoader in the
 * suggestions interactor's coroutine context with the device's last known location. It then saves
 * the list on the presenter and shows either the list or an empty state.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupPresenter

/**
 * Загружает подсказки адресов
 */
class LoadNearbySuggestions(
    private val mainPresenter: MainPickupPresenter,
    private val requestMd: GeoPoint2,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // A 100 ms pause lets a newer request cancel this one before any loading state is shown.
        delay(100)
        if (!scope.isActive) return
        mainPresenter.viewState.showSuggestionsLoading()
        val suggestionsInteractor = mainPresenter.addressSuggestionsInteractorImp
        val locationProvider = mainPresenter.gpsLocationProvider
        // Null when no last location is known; it is then passed to the loader as null.
        val currentLocation = locationProvider.getLastLocation()?.toGeoPoint()
        // Results are stored on the presenter before the second cancellation check, so a cancelled
        // job still replaces nearbyItems but updates no view.
        mainPresenter.nearbyItems = withContext(
            suggestionsInteractor.scope.coroutineContext,
            SuggestionsLoader(suggestionsInteractor, currentLocation, requestMd, null)
        )
        if (!scope.isActive) return
        if (mainPresenter.nearbyItems.isNotEmpty()) {
            mainPresenter.viewState.showSuggestions(mainPresenter.nearbyItems)
        } else {
            mainPresenter.viewState.showEmptySuggestions()
        }
    }
}
