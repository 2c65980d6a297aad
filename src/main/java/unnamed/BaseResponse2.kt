package unnamed

/** A reply that carries nothing but its status, under the name some callers take it by. */
typealias BaseResponse2 = OperationResult
