/*
 * Polls a repository for nearby cars on an IO scope, waiting between fetches. updateTracking
 * either starts the loop or swaps in new query parameters. A lastFetchTime of -1 makes the next
 * pass fetch explicitly; any other value makes it wait using the repository's cached car. Each
 * fetch emits its query to paramsFlow. A collector started in init clears lastFetchTime again
 * whenever the emitted query has the current city.
 */
package unnamed

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class NearestCarsTracker(
    internal val repository: NearestCarsRepository,
    private val rules: CitySettingsDependencies,
    private val logger: Logger,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var trackingJob: Job? = null
    @Volatile
    var lastParams: CityFilterQuery? = null
    /**
     * Emit suspends the loop only when the init collector lags by more than five queries.
     */
    val paramsFlow = MutableSharedFlow<CityFilterQuery>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.SUSPEND,
    )
    @Volatile
    private var lastFetchTime: Long = -1

    init {
        paramsFlow.onEach {
            if (it.cityId == lastParams?.cityId && lastParams != null) {
                lastParams = it
                lastFetchTime = -1
            }
        }.launchIn(scope)
    }

    /** Start/update tracking. */
    fun updateTracking(params: CityFilterQuery) {
        // Also true when the job is null or has ended, so tracking restarts after a failed fetch
        // or stopTracking.
        if (trackingJob?.isActive != true) {
            logger.log(TAG, "start tracking $params")
            lastParams = params
            lastFetchTime = -1

            trackingJob?.cancel()
            trackingJob = scope.launch {
                while (true) {
                    val tracking = lastParams ?: break

                    val lastUpdateTime = lastFetchTime
                    // Get explicitly.
                    val etaSec = if (lastFetchTime == -1L) {
                        // A failed fetch ends the loop.
                        val etaList = repository.getNearestCars(tracking).getOrNull() ?: break
                        lastFetchTime = SystemClock.elapsedRealtime()
                        paramsFlow.emit(tracking)
                        etaList.first
                    }
                    // Get from repository.
                    else {
                        // A positive eta is used only if the last fetch was under 30 s ago. For
                        // example, eta 20 fetched 10 s ago waits 20 s, while the same eta fetched
                        // 40 s ago waits 5 s.
                        repository.nearestCar
                            ?.takeIf { lastUpdateTime != -1L }
                            ?.takeIf { SystemClock.elapsedRealtime() - lastUpdateTime < 30000 }
                            ?.eta
                            ?.takeIf { it > 0 }
                            ?: 5
                    }

                    delay(etaSec * 1000L)
                }
            }
        } else {
            logger.log(TAG, "set tracking params $params")

            val lastLocation = lastParams
            lastParams = params
            if (lastLocation != null) {
                // Converts metres to km. A 300 m move in the same city gives 0.3 and keeps the
                // schedule. An 800 m move resets lastFetchTime, so the fetch happens once the
                // current delay ends.
                val distance = GeoUtils.distanceMetersRaw(
                    lastLocation.location.latitude,
                    lastLocation.location.longitude,
                    params.location.latitude,
                    params.location.longitude,
                ) / 1000.0
                // Keep the current schedule while moved no more than 0.5 km within the same city.
                if (!(distance > 0.5) && lastLocation.cityId == params.cityId) {
                    return
                }
            }
            lastFetchTime = -1
        }
    }

    /** Pause or stop tracking. */
    fun stopTracking(pause: Boolean) {
        // The pause flag only changes the log text; lastParams is kept.
        if (trackingJob?.isActive == true) {
            logger.log(TAG, if (pause) "Pause tracking" else "Stop tracking")
            trackingJob?.cancel()
        }
    }

    companion object {
        private const val TAG = "NearestCars"
    }
}
