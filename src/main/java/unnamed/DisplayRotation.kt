package unnamed

/** The screen's rotation from its natural orientation (Surface.ROTATION_*). */
enum class DisplayRotation {
    ROTATION_0,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270,
}
