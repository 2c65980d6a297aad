package unnamed

/** The bottom part the radar screen shows for the order's state. */
enum class RadarViewMode {
    NO_VIEW,
    SELECTION,
    RESELECTION,
    AUCTION,
    DRIVER_CARD,
    FAKE_ASSIGNED,
}
