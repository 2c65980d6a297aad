package unnamed

/** An error with nothing more known about it. */
class UnknownApiError : ApiError(ErrorCode.UNKNOWN, null)
