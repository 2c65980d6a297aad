package unnamed

/**
 * How much of a call the network client logs. Set on a call as its response policy: DEFAULT and
 * NO_REQUEST_BODY log the response body, NO_RESPONSE only marks that a response came, NO logs
 * nothing. As the request level, NO_REQUEST_BODY logs the URL without the parameters.
 */
enum class LogLevel {
    DEFAULT,
    NO_RESPONSE,
    NO_REQUEST_BODY,
    NO
}
