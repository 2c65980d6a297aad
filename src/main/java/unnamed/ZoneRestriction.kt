package unnamed

import java.util.Calendar

/**
 * A restricted zone from the city settings ("restricted_zones"): the cities it applies to, its
 * polygon, the allowed points near it and the dates it is active, bounds included.
 */
class ZoneRestriction(
    val zoneId: String,
    val includedCityIds: Set<Int>,
    val boundary: List<GeoPoint2>,
    val activePoints: List<GeoPoint2>,
    val validPoints: List<GeoPoint2>,
    val pointType: PointFilter,
    val dateFrom: Calendar?,
    val dateTo: Calendar?,
    val centralLat: Double?,
    val centralLon: Double?,
    /** The zone's own text for a rejected point; the config gives none, so the generic text shows. */
    val message: String? = null,
) {
    /**
     * The allowed point closest to [point]: one of the valid points, or of the polygon's vertices
     * when the zone has none, as findZone measures them; [point] itself for an empty zone.
     */
    fun nearestPoint(point: GeoPoint2): GeoPoint2 {
        val candidates = if (validPoints.isNotEmpty()) validPoints else boundary
        return candidates.minByOrNull {
            GeoUtils.distanceMetersRaw(point.latitude, point.longitude, it.latitude, it.longitude)
        } ?: point
    }

    /**
     * The bounding rectangle of the polygon, a cheap first test before the polygon itself; null
     * when the zone has no polygon.
     */
    val outerPolygon: Lazy<List<GeoPoint2>?> = lazy {
        if (boundary.isEmpty()) {
            null
        } else {
            val minLat = boundary.minOf { it.latitude }
            val maxLat = boundary.maxOf { it.latitude }
            val minLon = boundary.minOf { it.longitude }
            val maxLon = boundary.maxOf { it.longitude }
            listOf(GeoPoint2(minLat, minLon), GeoPoint2(minLat, maxLon), GeoPoint2(maxLat, maxLon), GeoPoint2(maxLat, minLon))
        }
    }
}
