package unnamed

/** The entrance suggestions of a street search: the points found with their localized names. */
class SuggestionResult(status: ResultStatus, error: ApiError?, val items: List<LocationInfo>) :
    OperationResult(status, error)
