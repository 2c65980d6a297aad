package unnamed

/**
 * How a recorded camera update was applied: animated or moved at once.
 */
enum class CameraAnimation {
    ANIMATE,
    MOVE
}
