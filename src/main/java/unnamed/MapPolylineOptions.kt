package unnamed

/**
 * Describes a map polyline by its points, width and colour, with optional pattern and caps and a
 * z-order defaulting to 0.
 */
data class MapPolylineOptions(
    val points: List<GeoPoint2>,
    val width: Float,
    val color: Int,
    val patternOptions: PatternOptions? = null,
    val startCap: CapType? = null,
    val endCap: CapType? = null,
    val zIndex: Int = 0
)
