package unnamed

/**
 * The key of TrackingOrderInteractor's last ETA request: the order ([eventTime]), the driver id
 * ([timerTask]), the route points ([host]) and when it was made ([previousTime]). A request with the
 * same key within 15 s is skipped.
 */
class ScreenEngagementTimer(
    val eventTime: Long,
    val timerTask: Any,
    val host: Any,
    var previousTime: Long
)
