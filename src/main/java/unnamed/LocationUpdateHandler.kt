package unnamed

import android.location.Location
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.main.MainPresenter

/**
 * MainPresenter's continuous location updates: each fix goes to onLocationChanged; a failure is
 * only logged.
 */
class LocationUpdateHandler(
    private val presenter: MainPresenter,
    completion: Continuation<*>?,
) : suspend (Result<Location>) -> Unit {

    override suspend fun invoke(result: Result<Location>) {
        result.onSuccess { presenter.onLocationChanged(it) }
            .onFailure { AppLogger.log("MainActivity", "location update failed $it") }
    }
}
