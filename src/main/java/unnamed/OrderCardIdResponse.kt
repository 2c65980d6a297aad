package unnamed

/** The get_payment_cdi reply: the id of the card the order is paid with ("id_card"), empty on failure. */
class OrderCardIdResponse(
    status: ResultStatus,
    error: ApiError?,
    val cardId: String,
) : OperationResult(status, error)
