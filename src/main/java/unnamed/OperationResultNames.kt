package unnamed

/** isOk() read as a property, the form several callers use. */
val OperationResult.isOk: Boolean
    get() = isOk()

/** The error's code (status), under the name the blacklist callers compare it by. */
val ApiError.code: ErrorCode
    get() = status

/** isSuccess() read as a property. */
val OperationResult.isSuccess: Boolean
    get() = isSuccess()
