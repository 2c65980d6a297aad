package unnamed

/** Options of one location request, filled by the caller before LocationRequestParams is built from it. */
class LocationRequestBuilder {
    /** Minimum time between updates in milliseconds; 0 asks for updates as often as they come. */
    var interval: Long = 0L
    /** The oldest cached location, in milliseconds, that may answer the request. */
    var maxAgeMillis: Int = 0
    var priority: Int = 0
    /** How many updates end the request; Int.MAX_VALUE never ends it. */
    var numUpdates: Int = Int.MAX_VALUE
}
