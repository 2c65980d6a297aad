package unnamed

import android.location.Location
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import ru.seltetia.cydera.ui.screens.main.MainPresenter

/**
 * MainPresenter's one-off location request: the first fix the provider gives for [request] goes
 * to onLocationChanged; a failure is only logged.
 */
class LocationCoroutine(
    private val presenter: MainPresenter,
    private val request: LocationRequestParams,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val result = (presenter.gpsLocationProvider.fetchLocation(request) as kotlinx.coroutines.flow.Flow<Result<Location>>).first()
        result.onSuccess { presenter.onLocationChanged(it) }
            .onFailure { AppLogger.log("MainActivity", "requestLocationUpdates 2 $it") }
    }
}
