package unnamed

/** The call failed before a usable body was read. */
open class ErrorResponse(val error: Throwable) : BaseResponse.Error(error.message ?: error.javaClass.simpleName) {
    override fun toString(): String = "Error ${error.javaClass.simpleName} ${error.message}"
}
