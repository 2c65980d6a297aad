package unnamed

/** What the radar map's camera follows: nothing, the car, or the whole route. */
enum class ZoomMode {
    DISABLED,
    CAR_TRACKING,
    ROUTE_TRACKING,
}
