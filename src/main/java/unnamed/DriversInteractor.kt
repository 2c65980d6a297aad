package unnamed

/** Driver data for the tracking, chat and history screens (MapLoaderImpl). */
interface DriversInteractor {

    /** get_driver_info of the order's driver; the same order's running request is shared. */
    suspend fun loadMapDataAsync(
        orderId: Long,
        driverId: String?,
        type: Int,
        carId: String?,
        orderCode: String?,
        timeout: Int
    ): StatusResultA?

    /** The profile of the order's driver, or null when the request fails. */
    suspend fun getOrderDriver(orderId: Long, driverId: String?, type: Int, carId: String?): DriverProfile? =
        loadMapDataAsync(orderId, driverId, type, carId, null, 1)?.payload

    fun driverAvatar(size: Int, driverId: String): UrlCacheKey?

    /** Where driver [id] of service [vehicleType] in [cityId] is now; empty when not found. */
    suspend fun getDriverPositions(cityId: Int?, vehicleType: Int, id: String): List<GeoPoint2>
}
