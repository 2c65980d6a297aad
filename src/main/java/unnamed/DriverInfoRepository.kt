/*
 * Requests driver details for an order and a driver's reported positions through networkClient,
 * using parameters built by the base class and a GENERAL request. Driver details go through a
 * synchronized in-memory map: a stored successful result for the same key is returned first,
 * otherwise the reply is queried, mapped and stored only when successful with a payload. Positions
 * are read from each reply with no caching.
 */
package unnamed

import java.util.concurrent.TimeUnit

class DriverInfoRepository constructor(
    private val networkClient: NetworkClient,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {

    private val responseMapper: DriverInfoMapper
    /**
     * Shared across concurrent calls; every read and write below runs in synchronized on this map,
     * and these methods add entries but never remove them.
     */
    private val memoryCache: MutableMap<String, StatusResultA>

    init {
        responseMapper = DriverInfoMapper()
        memoryCache = GeneralHelpers.newSynchronizedMap<String, StatusResultA>()
    }

    /**
     * Get driver information by order
     *
     * @param orderId   Order ID.
     * @param driverId  Driver ID.
     * @param carId     Car ID.
     * @param orderCode Order code.
     * @return the request result, served from the memory cache when a successful one is stored.
     */
    suspend fun fetchDriverInfo(
        orderId: Long, driverId: String?, type: Int, carId: String?,
        orderCode: String?, timeout: Int
    ): StatusResultA {
        // Example: orderId 42, driverId "d7", type 1 and carId null give "42_d7_1_", and an empty
        // carId gives the same key. orderCode and timeout are left out, so calls that differ only
        // in them share one cached result.
        val key: String = "" + orderId + "_" + driverId + "_" + type + "_" + (carId ?: "")
        synchronized(memoryCache) {
            val result = memoryCache[key]
            // A stored entry is reused only while it reports isOk; otherwise the request is sent
            // again.
            if (result != null && result.isOk()) {
                return result
            }
        }
        val params = buildRequestParams(null)
        QueryParams.putString(
            params,
            "type_query",
            "get_driver_info"
        )
        QueryParams.putString(params, "driver_id", driverId)
        QueryParams.putLong(params, "order_id", orderId)
        QueryParams.putInt(params, "type_driver", type)
        QueryParams.putInt(params, "v", 2)
        QueryParams.putInt(params, "zlib", 1)
        if (carId != null && carId.length > 0) {
            QueryParams.putString(params, "auto_id", carId)
        }
        if (orderCode != null && orderCode.length > 0) {
            QueryParams.putString(
                params,
                "order_code",
                orderCode
            )
        }

        val httpRequest = networkClient.createRequest(
            wrapInRequest(
                RequestType.GENERAL
            ), params
        )
        httpRequest.callback = CacheReadRequest(this, orderId, driverId, type, carId)
        httpRequest.setTimeouts(timeout, 500L)
        val response = httpRequest.execute() as BaseResponse
        val result = response.runWith(
            ResponseMapper(responseMapper, 15)
        ) as StatusResultA
        // The lock is not held during the network call, so two callers with the same key may both
        // query, and the later put replaces the earlier entry.
        if (result.isOk() && result.payload != null) {
            synchronized(memoryCache) { memoryCache.put(key, result) }
        }
        return result
    }

    /**
     * Where driver [driverId] is: the points of the reply's "nearest_cars" entries (the
     * get_nearest_cars form) for that driver, empty when the request fails.
     */
    suspend fun getDriverPositions(cityId: Int?, vehicleType: Int, driverId: String): List<GeoPoint2> {
        val params = buildRequestParams(null)
        // type_query name not in the tree: this project's choice.
        QueryParams.putString(params, "type_query", "get_driver_position")
        QueryParams.putString(params, "driver_id", driverId)
        QueryParams.putInt(params, "type_driver", vehicleType)
        if (cityId != null) {
            QueryParams.putInt(params, "city", cityId)
        }
        val response = networkClient.createRequest(wrapInRequest(RequestType.GENERAL), params).execute()
        // A non-success response, a missing body, a non-OK status or a missing array each yield an
        // empty list rather than an error.
        val body = (response as? SuccessResponse)?.body ?: return emptyList()
        if (ResponseParser.parseStatus(body) != ResultStatus.OK) return emptyList()
        val cars = body.optJSONArray("nearest_cars") ?: return emptyList()
        return (0 until cars.length()).mapNotNull { i ->
            val car = cars.optJSONObject(i)
            // Missing coordinates default to NaN so the entry is dropped below. For example, with
            // driverId "d7", [{id_driver:"d7",lat:55.7,lng:37.6},{id_driver:"x",lat:1,lng:2}]
            // yields one point.
            val lat = car?.optDouble("lat", Double.NaN) ?: Double.NaN
            val lng = car?.optDouble("lng", Double.NaN) ?: Double.NaN
            if (car == null || lat.isNaN() || lng.isNaN() || car.optString("id_driver") != driverId) null else GeoPoint2(lat, lng)
        }
    }

    companion object {
        val cacheTtl = TimeUnit.DAYS.toMillis(1)
    }
}
