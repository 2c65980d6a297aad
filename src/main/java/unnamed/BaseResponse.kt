package unnamed

/** A server call's outcome under the name the payment and rating mappers take it by. */
typealias BaseResponse = ApiResponse2
