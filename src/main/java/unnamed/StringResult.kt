/*
 * An OperationResult that carries an optional message string alongside its status and error.
 */
package unnamed

class StringResult(
    status: ResultStatus,
    x: ErrorInfo?,
    val message: String?
) : OperationResult(status, x)
