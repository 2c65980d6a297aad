package unnamed

/** The order costs more than the payment method's limit or balance allows. */
class LimitExceededError(val paymentType: PaymentType) : ApiError(ErrorCode.LIMIT_ERROR, null)
