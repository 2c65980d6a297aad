/*
 * Polls nearby cars on a 250 ms tick while the scope is active, starting a request at most once
 * per 5 seconds with the owner's latest params. Online cars that match the optional vehicle-type
 * filter are emitted on the owner's paramsFlow. lastFetchTime and lastParams are state shared with
 * the owner and read or written on each pass.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

// ── Fetch-петля ───────────────────────────────────────────────────────────────

class NearestCarsCoroutine(val owner: NearestCarsInteractor) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            val now = System.currentTimeMillis()
            if (now - owner.lastFetchTime > 5_000L) {
                // Stamped before the request, so a slow or failed call still waits a full 5 s
                // before the next try.
                owner.lastFetchTime = System.currentTimeMillis()
                val params = owner.lastParams
                // Without params, this interval is used up and nothing is fetched.
                if (params != null) {
                    owner.logger.log("NearestCars", "load")
                    val settings = owner.rules.store.currentSettings()
                    // Missing settings, a null radius or a non-positive radius fall back to 5000
                    // m.
                    val radius = settings?.nearestCarsRadiusM?.takeIf { it > 0 } ?: 5_000
                    val response = owner.repository.getNearestCars(
                        lat = params.location.latitude,
                        lng = params.location.longitude,
                        radiusM = radius,
                        classId = params.classId,
                        addCitiesIds = params.addCitiesIds,
                        onlyFree = params.onlyFree,
                        limit = params.limit,
                        tariffId = params.tariffId,
                        verifiedOnly = params.verifiedOnly
                    )
                    // A response that arrives after the scope is cancelled is dropped.
                    if (response.isSuccess && scope.isActive) {
                        // A null or empty filter keeps every online car.
                        val list = response.cars.filter { car ->
                            car.online && (params.filter == null || params.filter.isEmpty() || car.vehicleType in params.filter)
                        }
                        val data = NearestCarsData(list, response.details)
                        owner.logger.log("NearestCars", "loaded ${list.size}")
                        owner.paramsFlow.emit(data)
                        response.defaultEta?.also {
                            // Stores defaultEta minus the local clock as the ServerTime offset.
                            ServerTime.offset.set(it.toLong() - System.currentTimeMillis())
                        }
                    }
                }
            }
            delay(250)
        }
    }
}
