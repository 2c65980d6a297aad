package unnamed

/**
 * The state of the tracked order on the radar screen. RadarActivity.setState picks its branch by
 * ordinal, so the order of the constants is part of the contract.
 */
enum class RouteMarker {
    LOADING_ORDER,
    LOADING_ORDER_ERROR,
    SELECTION_CAR,
    RESELECTION_CAR,
    AUCTION,
    DRIVER_ASSIGNED,
    DRIVER_FAKE_ASSIGNED,
    DRIVER_ARRIVED,
    DRIVER_EXECUTING_THE_ORDER,
}
