/*
 * An operation result that adds a flag, a rating, an optional message and optional price items to
 * the base status and error.
 */
package unnamed

class OrderRatingResult(
    status: ResultStatus,
    error: ErrorInfo?,
    val flag: Boolean,
    val rate: Float,
    val message: String?,
    val items: List<GetPriceItem>?
) : OperationResult(status, error)
