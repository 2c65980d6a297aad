package unnamed

class NearestCarsRepository(
        @JvmField val networkClient: NetworkClient,
        requestsSpecificParams: RequestsParams,
        rules: CitySettingsDependencies
) : BaseDataWrapper(requestsSpecificParams) {

    @JvmField
    val rulesHelper: RulesWrapper = RulesWrapper(rules)

    /** The car of the last query's reply closest to its point, with its arrival time in seconds. */
    @Volatile
    var nearestCar: NearestCar? = null

    /** The cars of the last query's reply, with its arrival rules. */
    @Volatile
    var nearestCars: NearestCarsData? = null

    /**
     * NearestCarsTracker's form: the query's fields as the request's (its count3 is the tariff,
     * NearestCarsParamsBuilder's), the radius 20000 as RepositoryFetchLambda's. The pair is the
     * arrival time in seconds of the query tariff's "in_time" rule (minutes), 0 without one, and
     * the cars around of the query's services (all for a null or empty filter).
     */
    suspend fun getNearestCars(query: CityFilterQuery): Result<Pair<Int, List<DriverStatus>>> {
        val response = getNearestCars(
            query.location.latitude, query.location.longitude, 20000, query.count3,
            query.addCitiesIds.filterIsInstance<Int>().toSet(), query.flag1, query.count1, query.count2, query.flag2
        )
        if (!response.isSuccess()) {
            return Result.failure(IllegalStateException("get_nearest_cars: $response"))
        }
        val filter = query.filter
        val cars = response.carsAround.filter { filter.isNullOrEmpty() || it.vehicleType in filter }
        val eta = (response.fastRules[query.count3]?.minOfOrNull { it.time } ?: 0) * 60
        nearestCar = cars.minByOrNull {
            GeoUtils.distanceMetersRaw(it.location.latitude, it.location.longitude, query.location.latitude, query.location.longitude)
        }?.let { NearestCar(it, eta) }
        nearestCars = NearestCarsData(cars, response.fastRules)
        return Result.success(Pair(eta, cars))
    }

    suspend fun getNearestCars(
            lat: Double,
            long: Double,
            maxDistance: Int,
            autoId: Int,
            addCities: Set<Int>,
            startOptions: Boolean,
            toEndCount: Int,
            radiusToEnd: Int,
            additionalCity: Boolean
    ): NearestCarsResponse {

        // Coordinates are sent with six decimal places. add_cities is omitted when the set is
        // empty.
        val params = buildRequestParams(null).apply {
            putString("type_query", "get_nearest_cars")
            putString("lat", NumberFormatUtils.formatDecimal(lat, 6))
            putString("lng", NumberFormatUtils.formatDecimal(long, 6))
            putInt("radius", maxDistance)
            putInt("auto_id", autoId)
            putInt("trans_id", 0)
            putInt("zlib", 1)

            if (addCities.isNotEmpty()) {
                putString("add_cities", addCities.joinToString(","))
            }

            // The has_calc flags are built in steps. Bit 0 is set for startOptions. Bit 1 is set
            // only together with startOptions and when toEndCount is above zero. Bit 2 is set when
            // radiusToEnd is above zero, and bit 3 for additionalCity.
            val c = when {
                startOptions -> {
                    NumberUtils.setBit(0, 0L).let {
                        if (toEndCount > 0) NumberUtils.setBit(1, it) else it
                    }
                }
                else -> 0L
            }.let {
                if (radiusToEnd > 0) NumberUtils.setBit(2, it) else it
            }

            val c2 = if (additionalCity) {
                NumberUtils.setBit(3, c)
            } else {
                c
            }

            // When no flag is set, the parameter is left out.
            if (c2 != 0L) putLong("has_calc", c2)

        }

        val requestData = wrapInRequest(RequestType.GENERAL)
        val body = networkClient.createRequestBody(requestData, params)
        val result = body.setLogLevel(LogLevel.NO_RESPONSE).execute()

        return HttpClientUtils.runWith(result as ApiResponse, ResponseMapperFunction(rulesHelper, 10)) as NearestCarsResponse
    }
}
