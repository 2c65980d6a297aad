package unnamed

/**
 * The reply of get_driver_pasp_data_app: the status, the error and the driver's passport data,
 * null when the reply failed.
 */
class DriverPassportDataResponse(status: ResultStatus, error: ApiError?, val passportData: PassportData?) :
    OperationResult(status, error) {
    /** The passport data under the name the radar's passport load reads it by. */
    val details: PassportData? get() = passportData
}
