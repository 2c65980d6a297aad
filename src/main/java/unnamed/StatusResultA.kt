/*
 * Operation result with status, error and an optional driver profile.
 */
package unnamed

class StatusResultA(status: ResultStatus, error: ApiError?, val payload: DriverProfile?) : OperationResult(status, error)
