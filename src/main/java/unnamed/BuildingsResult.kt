package unnamed

/**
 * Represents result of fetching buildings
 * [status] - status of operation
 * [apiError] - error if could be
 * [buildings] - fetched data
 */
class BuildingsResult(
    status: ResultStatus,
    apiError: ApiError?,
    val buildings: List<Any?>
) : OperationResult(status, apiError) {
}
