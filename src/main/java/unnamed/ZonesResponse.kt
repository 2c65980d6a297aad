package unnamed

/**
 * Operation result carrying the zone list along with its status and optional error.
 */
class ZonesResponse(status: ResultStatus, error: ApiError?, val zones: List<Zone>) : OperationResult(status, error)
