package unnamed

/** The get_client_balance reply; [balances] is null when the request failed. */
class PersonalAccountBalanceResponse(
    status: ResultStatus,
    error: ApiError?,
    val balances: AccountBalances?,
) : OperationResult(status, error)
