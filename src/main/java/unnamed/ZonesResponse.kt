/*
 * Operation result that carries a status, an optional error and the list of zones.
 */
package unnamed

class ZonesResponse(status: ResultStatus, errorCode: ApiError?, val zones: List<Zone>) : OperationResult(status, errorCode)
