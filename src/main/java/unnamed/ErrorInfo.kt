package unnamed

/** A parsed server error under the name the result classes take it by. */
typealias ErrorInfo = ApiError
