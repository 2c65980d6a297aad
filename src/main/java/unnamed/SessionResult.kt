package unnamed

/**
 * Result of opening an OKK chat session: the operator's name, the session token, the sync id and
 * the messages so far. Status and error go to OperationResult.
 */
class SessionResult(
    status: ResultStatus,
    error: ApiError?,
    val okkUserName: String,
    val token: String,
    val syncId: Int,
    val messages: List<ChatMessage>
) :
    OperationResult(status, error)
