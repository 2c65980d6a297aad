/*
 * Operation result carrying a link string alongside the status and error.
 */
package unnamed

class LinkStatusResult(
    status: ResultStatus,
    error: ApiError?,
    val link: String
) : OperationResult(status, error)
