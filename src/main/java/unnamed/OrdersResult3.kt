package unnamed

class OrdersResult3(status: ResultStatus, error: ErrorInfo?, val orders: List<*>) :
    OperationResult(status, error)
