package unnamed

/** The outcome of one server call: a [SuccessResponse] with the parsed body, or an [ErrorResponse]. */
abstract class ApiResponse2
