package unnamed

/** What the driver card shows: a shimmer while loading, the driver's data, or the connection error. */
enum class DriverCardState {
    Loading,
    Data,
    ConnectionError,
}
