package unnamed

/** A server call's outcome under the name most mappers take it by. */
typealias NetworkResponse = BaseResponse
