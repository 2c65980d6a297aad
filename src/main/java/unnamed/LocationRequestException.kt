package unnamed

/**
 * A location request that could not be started, e.g. when the location api is not available.
 */
class LocationRequestException(message: String, val code: Int) : Exception(message)
