package unnamed

/**
 * The nearest-cars reply: the cars around, the "in_time" rules by city point, and the server time
 * in milliseconds (null when the reply has none).
 */
class NearestCarsResponse(
    status: ResultStatus,
    error: ApiError?,
    val carsAround: List<DriverStatus>,
    val fastRules: Map<Int, List<FastRule>>,
    val serverTime: Long?
) : OperationResult(status, error)
