package unnamed

/**
 * Which route points a restricted zone applies to: every point, or only the pick-up point.
 * [code] is the zone's "point_type" in the city settings.
 */
enum class PointFilter(val code: Int) {
    ALL_POINTS(0),
    PICK_UP(1),
}
