package unnamed

/** A server call's outcome under the name some mappers take it by. */
typealias ApiResponse = BaseResponse
