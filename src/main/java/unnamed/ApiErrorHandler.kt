package unnamed

/** The server error to message mapper under its other name. */
typealias ApiErrorHandler = ApiErrorMessageMapper
