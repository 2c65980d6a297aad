package unnamed

/**
 * The answer to check_user_code: the status, the signed-in user's id, the code the app keeps for
 * signing its requests, and the region and service the account belongs to.
 */
class AuthResult(
    errorCode: ResultStatus,
    result: ApiError?,
    val timeLeftToLock: Long?,
    val cryptCode: String,
    val authType: Int?,
    val primaryServiceType: ServiceType?
) : OperationResult(errorCode, result) {
    val userId: Long?
        get() = timeLeftToLock

    val clientId: Long?
        get() = timeLeftToLock

    val userCode: String
        get() = cryptCode

    val token: String
        get() = cryptCode

    val id: Int?
        get() = authType

    val type: ServiceType?
        get() = primaryServiceType
}
