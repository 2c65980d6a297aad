package unnamed

/** What RadarZoomController keeps in view: nothing (zoom off), all drivers, or the one driver. */
enum class ZoomState {
    DISABLED,
    DRIVERS,
    DRIVER
}
