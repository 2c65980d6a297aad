/*
 * Operation result that also carries a list of stations.
 */
package unnamed

class StationsResult(result: ResultStatus, displayedError: ApiError?, val stations: List<Any?>) : OperationResult(result, displayedError)
