package unnamed

import java.util.concurrent.TimeUnit

/**
 * Caches one query's reply for [ttl] ms. [kind] picks the query: 0 and 1 the card lists of the
 * city [owner] (getlist, sberbank_getlist), 10 cross-city settings, 11 city settings, 12 price
 * settings, and the shapes below. The call fills [scope] with the city and language it asks for;
 * the queries that do not name their city in the key keep one entry per city by it.
 */
class CacheReadRequest(val owner: Any?, val ttl: Long, val kind: Int) : CacheDetails() {
    var scope: String = ""

    /** What the entry depends on besides its query. */
    private var key: String = ""

    /** get_bk_list of [cityId] with the added cities [addCities]. */
    constructor(cityId: Int, addCities: String, ttl: Long) : this(cityId, ttl, 13) {
        key = "${cityId}_$addCities"
    }

    /** get_car_classes. */
    constructor(ttl: Long, owner: Any?) : this(owner, ttl, 14)

    /** get_driver_info of one order's driver and car, kept for a day. */
    constructor(owner: Any?, orderId: Long, driverId: String?, type: Int, carId: String?) :
        this(owner, TimeUnit.DAYS.toMillis(1L), 15) {
        key = "${orderId}_${driverId}_${type}_${carId ?: ""}"
    }

    /** get_options of [city] with the added cities [addCities]. */
    constructor(owner: Any?, city: Int, addCities: String, ttl: Long) : this(owner, ttl, 16) {
        key = "${city}_$addCities"
    }

    /** get_driver_pasp_data_app of [orderId] for the user [phone], kept for a day. */
    constructor(orderId: Long, phone: String) : this(orderId, TimeUnit.DAYS.toMillis(1L), 17) {
        key = "${orderId}_$phone"
    }

    override val name: String
        get() = when (kind) {
            0 -> "getlist_$owner"
            1 -> "sberbank_getlist_$owner"
            10 -> "get_cross_city_settings$scope"
            11 -> "get_settings$scope"
            12 -> "get_gf_settings$scope"
            13 -> "get_bk_list_$key"
            14 -> "get_car_classes$scope"
            15 -> "get_driver_info_$key"
            16 -> "get_options_$key"
            17 -> "get_driver_pasp_data_app_$key"
            else -> "cache_$kind$scope"
        }

    override fun maxAge(): Long = ttl
}
