/*
 * Suspending callback that stores nearest-cars data for the query's point in the controller's
 * repository, cast to CarsRepositoryImpl.
 */
package unnamed

class LocationFetchLambda(
    private val carsMap: CarsMapController,
    private val location: CityFilterQuery,
    private val nearbyCarsResult: NearestCarsData
) {
    suspend operator fun invoke() {
        (carsMap.carsRepository as CarsRepositoryImpl).updateNearestCars(location.point, nearbyCarsResult)
    }
}
