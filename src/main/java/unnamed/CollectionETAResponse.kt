package unnamed

/** The ETAs from one point to many destinations, one entry for each destination reached. */
class CollectionETAResponse(
    status: ResultStatus,
    error: ApiError?,
    val etaList: List<LocationEta>
) : OperationResult(status, error)
