/*
 * Describes one route option: waypoint lists, distance in meters, duration in minutes, and bridge
 * and traffic flags. As a data class, routes are compared by value.
 */
package unnamed

data class Route(
    val routeWayPoints: ArrayList<GeoPoint2>,
    val intermediatePoints: List<GeoPoint2>,
    val distanceMeters: Int,
    val durationMinutes: Int,
    val withBridges: Boolean,
    val whatBridgesCross: String,
    val withTrafficJam: Boolean
) {
    /**
     * Mixes all seven properties in declaration order with factor 31, the same set equals
     * compares, so equal routes get equal hashes. Mutating routeWayPoints changes the hash.
     */
    override fun hashCode(): Int {
        var result = routeWayPoints.hashCode()
        result = 31 * result + intermediatePoints.hashCode()
        result = 31 * result + distanceMeters
        result = 31 * result + durationMinutes
        result = 31 * result + withBridges.hashCode()
        result = 31 * result + whatBridgesCross.hashCode()
        result = 31 * result + withTrafficJam.hashCode()
        return result
    }

}
