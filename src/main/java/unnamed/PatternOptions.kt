package unnamed

/**
 * A dashed stroke for a map polyline: dashes of [dashLength] separated by gaps of [gapLength],
 * both in pixels.
 */
data class PatternOptions(
    val dashLength: Float,
    val gapLength: Float,
)
