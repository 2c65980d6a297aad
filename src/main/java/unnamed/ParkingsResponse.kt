package unnamed

/**
 * The reply of get_user_order_parkings: the paid parkings of the order.
 */
class ParkingsResponse(status: ResultStatus, error: ApiError?, val parkings: List<ParkingItem>) :
    OperationResult(status, error)
