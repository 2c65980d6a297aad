package unnamed

/**
 * Told about every reply the network client gets (ResponseHandlerRegistry): [onResponse] for
 * hand-built requests, [onNoResponse] for form calls, with the call's tag.
 */
interface ResponseHandler {
    fun onResponse(response: NetworkResponse)

    fun onNoResponse(response: NetworkResponse, error: String?)
}
