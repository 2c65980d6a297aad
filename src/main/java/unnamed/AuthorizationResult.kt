package unnamed

/**
 * The reply of auth_bk_user, which the order check reads: the card's per-order sum limit
 * (limit_sum, -1 for none), the company balance with its unlimited flag, the per-trip limit, the
 * trip count and period limits with the current counts, the allowed car types and the company's
 * question.
 */
class AuthorizationResult(
    status: ResultStatus,
    error: ApiError?,
    val orderMaxSum: Int,
    val maxSum: Int,
    val hasSageSum: Boolean,
    val maxPlaces: Int,
    val orderMaxLen: Int,
    val dayValid: Int,
    val orderValueThisDay: Int,
    val paymentLimit: Int,
    val orderLen: Int,
    val availableItems: Set<Int>,
    val hierarchy: Boolean,
    val tarifName: String
) : OperationResult(status, error)
