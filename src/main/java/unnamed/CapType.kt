package unnamed

/**
 * How a map polyline's end is drawn: cut flat at the last point, rounded, or squared past it.
 */
enum class CapType {
    BUTT,
    ROUND,
    SQUARE,
}
