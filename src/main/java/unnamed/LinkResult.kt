/*
 * Operation result that adds a link string to status and error.
 */
package unnamed

internal class LinkResult(
    status: ResultStatus,
    error: ApiError?,
    val link: String
) : OperationResult(status, error)
