package unnamed

/** Whether the app's service works at the user's location: UNKNOWN until the first region lookup. */
enum class ServiceStatus {
    UNKNOWN,
    AVAILABLE,
    UNAVAILABLE
}
