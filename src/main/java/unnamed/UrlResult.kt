/*
 * An operation result that also carries a URL string.
 */
package unnamed

class UrlResult(status: ResultStatus, error: ErrorInfo?, val url: String) :
    OperationResult(status, error)
