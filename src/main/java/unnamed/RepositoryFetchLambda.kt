/*
 * Suspending call asking the manager's repository for nearest cars, filtered by the query.
 */
package unnamed

class RepositoryFetchLambda(
    private val manager: StartupManager,
    private val query: CityFilterQuery,
) {
    suspend fun invoke() {
        // The third argument is fixed at 20000; every other argument comes from query.
        manager.repository
            .getNearestCars(
                query.location.latitude,
                query.location.longitude,
                20000,
                query.limit,
                query.addCitiesIds,
                query.allowBusy,
                query.minSeats,
                query.maxSeats,
                query.sharedOnly,
            )
    }
}
