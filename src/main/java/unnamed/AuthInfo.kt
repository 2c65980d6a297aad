package unnamed

import tgf.core.auth.domain.entity.TwoStepAuthMode

/**
 * The answer to a code request (get_user_code and its captcha and robot-call forms): the status,
 * a captcha when the server asks for one, the account's region and service, and how the code is
 * delivered (mode) with the number of its digits to check.
 */
class AuthInfo(
    errorCode: ResultStatus,
    result: ApiError?,
    val authImage: CaptchaImage?,
    val timeLeftToLock: Int?,
    val primaryServiceType: ServiceType?,
    val privateReceiver: TwoStepAuthMode?,
    val accessAttempts: Int?
) : OperationResult(errorCode, result) {
    val captcha: CaptchaImage?
        get() = authImage

    val regionId: Int?
        get() = timeLeftToLock

    val serviceType: ServiceType?
        get() = primaryServiceType

    val mode: TwoStepAuthMode?
        get() = privateReceiver

    val timeoutSeconds: Int?
        get() = accessAttempts
}
