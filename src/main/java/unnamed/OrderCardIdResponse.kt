package unnamed

/**
 * The get_payment_cdi reply: the id of the card the order is paid with ("id_card"), empty on
 * failure. An order edit keeps it as the card payment's title.
 */
class OrderCardIdResponse(
    status: ResultStatus,
    error: ApiError?,
    val cardTitle: String,
) : OperationResult(status, error)
