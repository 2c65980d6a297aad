/*
 * Immutable holder for one region's identity, service category, map center, priority, time zone,
 * tile source, population and zone polygon.
 */
package unnamed

import java.util.TimeZone

class CityRegion(
    val id: Int,
    val name: String,
    val category: ServiceType?,
    val isDefault: Boolean,
    val centerLocation: GeoPoint2,
    val priority: Int,
    val timeZone: TimeZone,
    val weather: TileSource?,
    val population: Int,
    val zone: ZonePolygon
) {
    override fun toString(): String {
        return "$name, id=$id, $category, zone[$zone]"
    }
}
