/*
 * Loads truck settings for the data loader, but only when the tariff groups include GRUZ,
 * TOW_TRUCK_GRUZ or TOW_TRUCK_TAXI. Settings already loaded for the current city, or a load still
 * running, are reused.
 */
package unnamed

class TruckSettingsLoader(val loader: DataLoaderInteractor) {

    suspend fun load(): OperationResult {
        val tariffs = loader.tariffsInteractor
        // The tariff groups must be in memory before the check below, so they are read from the
        // cache first.
        if (!tariffs.isInitialized) {
            tariffs.loadFromCache()
        }
        // Without any of these groups the step is skipped and reported as OK, and nothing is
        // logged.
        if (!ArrayUtils.contains(tariffs.groups, VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)) {
            return OperationResult(ResultStatus.OK, null)
        }
        loader.logger.log("DataLoaderInteractor", "TruckSettings started")
        val truckSettings = loader.truckSettingsInteractor
        val result: OperationResult =
            if (MoversZoneCache.isLoaded && !MoversZoneCache.isStale &&
                MoversZoneCache.loadedCityId == truckSettings.settingsRepository.cityPrefs.cityId
            ) {
                // Settings for the current city are already loaded
                OperationResult(ResultStatus.OK, null)
            } else {
                // Reuse a running load, otherwise start a new one
                val job = truckSettings.loadJob
                // A new job starts only when none exists or the last one is no longer active, so
                // callers that overlap await the same job.
                if (job == null || !job.isActive) {
                    truckSettings.loadJob = CoroutineUtils.startAsync(
                        truckSettings.scope,
                        LoadTruckSettingsBlock(truckSettings, null)
                    )
                }
                truckSettings.loadJob!!.await() as OperationResult
            }
        loader.logger.log("DataLoaderInteractor", "TruckSettings $result")
        loader.logger.log("DataLoaderInteractor", "TruckSettings finished")
        return result
    }

}
