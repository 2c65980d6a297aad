package unnamed

/** What the map shows: the choice of the start point, or the route of an order. */
enum class RouteMode {
    CHOISE_START_POINT,
    ROUTE
}
