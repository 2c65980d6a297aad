package unnamed

/**
 * A zone of a city (get_city_zones): its localized name, parent and info, its code and its point,
 * null when the reply gave no coordinates.
 */
data class Zone(val name: String, val parent: String, val info: String, val code: String, val point: GeoPoint2?)
