package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.util.concurrent.TimeUnit

/**
 * Computes ETAs from the pick-up point to non-available drivers and, when due, to the city centre.
 * It returns true only when a routing response was stored.
 */
internal class EtaUpdater(
    private val owner: EtaInteractorImpl,
    private val location: GeoPoint2,
    private val request: NearestCarsData,
    private val requestId: Int,
) {
    suspend fun invoke(scope: CoroutineScope): Boolean {
        // ------------------------------------------------------------------
        // Decide which drivers need (re)calculation and whether a full refresh
        // is required. When the pick-up location is practically unchanged, old
        // values are kept and only drivers whose own location changed are
        // re-computed.
        // ------------------------------------------------------------------

        val driversToCalc = mutableListOf<DriverStatus>()
        val driversToSkip = mutableListOf<DriverStatus>()
        val seenIds = mutableSetOf<String>()
        val fullRefresh: Boolean

        val lastLoc = owner.lastPickupLocation
        if (lastLoc != null && GeoUtils.isWithinTolerance(location, lastLoc, 5e-6)) {
            // Pick-up location almost not changed ⇒ reuse of old ETAs where the
            // driver's own location did not move significantly.
            val previous = synchronized(owner.lastCalcETAData) { owner.lastCalcETAData.toMap() }
            for (driver in request.nearestCars) {
                // Available drivers are not added to seenIds, so any cached entry they have is
                // purged below.
                if (driver.available) continue
                seenIds += driver.driverId
                val prevDriver = previous[driver.driverId]?.profile
                if (prevDriver == null || !GeoUtils.isWithinTolerance(prevDriver.location, driver.location, 5e-6)) {
                    driversToCalc.add(driver)
                } else {
                    driversToSkip.add(driver)
                }
            }
            // purge ETA for drivers that disappeared from the list
            val removedIds = previous.keys.filterNot { seenIds.contains(it) || it == "2147483647" }
            if (removedIds.isNotEmpty()) {
                synchronized(owner.lastCalcETAData) {
                    removedIds.forEach { owner.lastCalcETAData.remove(it) }
                }
            }
            fullRefresh = false
        } else {
            // Pick-up location changed – clear cache and recalculate everyone
            synchronized(owner.lastCalcETAData) { owner.lastCalcETAData.clear() }
            driversToCalc.addAll(request.nearestCars.filter { !it.available })
            fullRefresh = true
        }

        // Save current location for next comparisons
        owner.lastPickupLocation = GeoPoint2.copy(location)

        // ------------------------------------------------------------------
        // Prepare destination list (drivers + city centre)
        // ------------------------------------------------------------------
        val destinations = ArrayList<GeoPoint2>()
        // This is the same list as driversToCalc. Response indices map back into it, so drivers
        // must fill destinations first (0..n-1) and the centre can only be appended after them.
        val destinationDrivers = driversToCalc
        destinations.addAll(destinationDrivers.map { it.location })

        // A current city whose id differs from requestId is ignored, so cityCenter is null and no
        // centre is routed.
        val city = requestId.let { owner.utils.citySettingsInteractor.getCurrentCity()?.takeIf { it.id == requestId } }
        val cityCenter = city?.cityCenter
        val indexCenter: Int
        val lastCenter = owner.lastCityCenter

        // Include city centre when at least one driver is calculated, on a full
        // refresh, when it wasn't processed for a minute or when the cached
        // position changed.
        val shouldAddCenter = destinations.isNotEmpty() || fullRefresh || System.currentTimeMillis() - owner.lastRefreshTime > TimeUnit.MINUTES.toMillis(1) || lastCenter == null || !GeoUtils.isWithinTolerance(lastCenter, cityCenter, 5e-6)
        // lastCityCenter is overwritten even when cityCenter is null.
        indexCenter = if (shouldAddCenter) {
            owner.lastCityCenter = cityCenter
            cityCenter?.let {
                destinations.add(it)
                destinations.lastIndex
            } ?: -1
        } else -1

        // Nothing to do – no drivers changed and no city centre refresh right now
        if (destinations.isEmpty()) return false

        // This is stamped before the fetch, so a failed fetch still postpones the one-minute
        // centre refresh.
        owner.lastRefreshTime = System.currentTimeMillis()

        val response = owner.routingRepository.fetchRouteForLocations(location, destinations)
        // If the caller's scope was cancelled during the fetch, the result is discarded and false
        // is returned.
        return if (response.isSuccess() && scope.isActive) {
            // -----------------------------------------------------------------
            // Store data in caches
            // -----------------------------------------------------------------
            synchronized(owner.lastETACache) { owner.lastETACache.clear() }

            for (eta in response.etaList) {
                // eta.index is 1-based. With 3 drivers plus the centre, eta.index 1 maps to driver
                // 0 and eta.index 4 maps to the centre at index 3.
                val index = eta.index - 1
                // City centre distance
                if (indexCenter != -1 && index == indexCenter) {
                    synchronized(owner.lastCalcETAData) {
                        // The centre is stored under a fixed key with no driver profile. A
                        // distance of 2500 becomes 2.5.
                        owner.lastCalcETAData["2147483647"] = AccountPair(null, EtaInfo(requestId, eta.distance / 1000.0, eta.duration / 60, true, null))
                    }
                } else {
                    // An index with no matching driver is skipped, including one meant for a
                    // centre that was not added.
                    destinationDrivers.getOrNull(index)?.let { driver ->
                        synchronized(owner.lastCalcETAData) {
                            // The stored driver holds the location used for this ETA, which is
                            // what the next pass compares against.
                            owner.lastCalcETAData[driver.driverId] = AccountPair(driver.copy(), EtaInfo(requestId, eta.distance / 1000.0, eta.duration / 60))
                        }
                    }
                }
            }

            true
        } else false
    }
}
